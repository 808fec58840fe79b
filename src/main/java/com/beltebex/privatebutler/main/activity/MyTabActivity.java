/*
 * Base for the tabbed list screens: a subclass supplies the layout, its pages in tab order and the
 * first page. init fills the page list and builds the pager. setListener then wires each tab to
 * its page, registers this class as the page listener and shows the start page, so init must run
 * before setListener. onPageSelected keeps the tab colors in step with the pager whether the page
 * changes by a tab click or by a swipe.
 */
package com.beltebex.privatebutler.main.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltebex.privatebultler.adapter.DoJobFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表界面基类（我的需求、我的任务、我的收藏）：标签栏 id_mytab_tabs 的第 i 个子控件对应
 * ViewPager id_mytab_vp 的第 i 页。子类给出布局、各页的 Fragment 和初始页。
 */
public abstract class MyTabActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Filled once in init by addFragments; page i must match tab child i.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private LinearLayout tabs;
	private ViewPager viewPager;

	/** 布局，须含 id_mytab_tabs 和 id_mytab_vp */
	protected abstract int getLayoutId();

	/** 按标签顺序加入各页 */
	protected abstract void addFragments(List<Fragment> list);

	/** 初始显示的页 */
	protected int getStartIndex() {
		return 0;
	}

	@Override
	protected void setContentView() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // 隐藏导航栏
		setContentView(getLayoutId());
	}

	@Override
	public void init(Bundle savedInstanceState) {
		addFragments(mFragmentList);
		tabs = (LinearLayout) findViewById(R.id.id_mytab_tabs);
		viewPager = (ViewPager) findViewById(R.id.id_mytab_vp);
		viewPager.setAdapter(new DoJobFragmentAdapter(getSupportFragmentManager(), mFragmentList));
		// 所有页都保留，切换时列表不重新创建
		viewPager.setOffscreenPageLimit(mFragmentList.size() - 1);
	}

	@Override
	public void setListener() {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			final int index = i;
			tabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
		}
		viewPager.setOnPageChangeListener(this);
		int start = getStartIndex();
		viewPager.setCurrentItem(start);
		// Called directly because a pager already on the start page, as with the default 0, does
		// not report that page again, and the tabs would keep their layout colors.
		onPageSelected(start);
	}

	/**
	 * Every tab child is cast to TextView, so a tab of another view type throws here.
	 */
	@Override
	public void onPageSelected(int position) {
		// 选中的标签为蓝色，其余恢复默认颜色
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextColor(getResources().getColor(
					i == position ? R.color.blue : R.color.font_color));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	public void back(View view) {
		finish();
	}
}
