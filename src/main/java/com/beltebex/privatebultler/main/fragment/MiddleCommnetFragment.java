/*
 * Shows a list of comments, but setDate does nothing, so the adapter always receives an empty
 * list. The list is created before the view is wired so the adapter has a non-null list to hold.
 */
package com.beltebex.privatebultler.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.beltebex.privatebultler.adapter.AllCommnetAdapter1;
import com.beltebex.privatebultler.bean.Commentbean;
import com.beltebex.privatebutler.main.activity.R;

import java.util.ArrayList;
import java.util.List;

public class MiddleCommnetFragment extends BaseFragment {

	private View layoutView;// 布局控件
	private ListView listView = null;// 显示数据列表
	private List<Commentbean> list = null;// 数据

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_middlecomment,null);
		// Created before initLoadView because the adapter is built from this list.
		list = new ArrayList<Commentbean>();
		setDate();
		initLoadView();
		return layoutView;
	}

	/**
	 * Left empty, so no comments are ever added to the list.
	 */
	private void setDate(){}

	private void initLoadView() {
		listView = (ListView) layoutView.findViewById(R.id.id_middlecomment_listview);
		listView.setAdapter(new AllCommnetAdapter1(getActivity(), list));
	}
}
