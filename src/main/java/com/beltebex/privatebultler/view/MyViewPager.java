/*
 * Adds nothing to ViewPager; the two constructors let it be built in code or inflated from layout
 * XML.
 */
package com.beltebex.privatebultler.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 店铺详情中切换“商品/介绍”的ViewPager
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
