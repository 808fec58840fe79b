/*
 * Adds nothing to CommentFragmentAdapter; pages come from the given fragment list in order.
 */
package com.beltebex.privatebultler.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 附近页面的适配器：与 CommentFragmentAdapter 相同
 */
public class NearFragmentAdapter extends CommentFragmentAdapter {

	public NearFragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm, list);
	}
}
