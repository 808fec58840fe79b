/*
 * Template fragment whose onCreateView sets mContext to the hosting activity, calls the four hooks
 * in a fixed order, and returns the view that createView built.
 */
package com.beltebex.privatebultler.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment模板：onCreateView 依次调用 createView() → init() → setAdapter() → setListener()
 */
public abstract class Basefragments extends Fragment {
	protected Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set before any hook runs, so createView, init, setAdapter and setListener can all rely
		// on mContext.
		mContext = getActivity();
		View layoutView = createView(inflater, container, savedInstanceState);
		init(layoutView, savedInstanceState);
		// setAdapter runs after init, so adapters can use the views and data that init prepared.
		// setListener runs last, so listeners attach to fully set-up views.
		setAdapter();
		setListener();
		return layoutView;
	}

	/** 加载布局 */
	protected abstract View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	/** 初始化控件和数据 */
	protected abstract void init(View layoutView, Bundle savedInstanceState);

	/** 设置适配器 */
	protected abstract void setAdapter();

	/** 设置监听 */
	protected abstract void setListener();
}
