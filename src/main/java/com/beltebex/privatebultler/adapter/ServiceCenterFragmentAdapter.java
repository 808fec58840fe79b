/*
 * Adds nothing to CommentFragmentAdapter; pages come from the given fragment list in order.
 */
package com.beltebex.privatebultler.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 店铺页面的适配器：与 CommentFragmentAdapter 相同
 */
public class ServiceCenterFragmentAdapter extends CommentFragmentAdapter {

	public ServiceCenterFragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm, list);
	}
}
