/*
 * Supplies ViewPager pages from a caller-owned list of fragments, where page i is list element i.
 * FragmentPagerAdapter keeps created fragments in the manager, so getItem is only asked for a
 * position that has no fragment yet.
 */
package com.beltebex.privatebultler.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面适配器：按列表顺序显示各个 Fragment
 */
public class CommentFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	public CommentFragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
