/*
 * Grid adapter that shows one ServiceTags name per cell from the item_service_project layout. It
 * inflates a cell only when no recycled one is passed in.
 */
package com.beltebex.privatebultler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.ServiceTags;
import com.beltebex.privatebutler.main.activity.R;

import java.util.List;

/**
 * 服务项目标签的网格：每格显示一个标签名
 */
public class ServiceProjectViewAdapter extends BaseAdapter {
	private LayoutInflater layout;
	private List<ServiceTags> list;

	public ServiceProjectViewAdapter(Context context, List<ServiceTags> list) {
		this.list = list;
		layout = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids follow list order rather than the tag itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layout.inflate(R.layout.item_service_project, parent, false);
		}
		// With no holder, the text view is looked up on every bind. The name is always rewritten,
		// so a recycled cell never shows a stale tag.
		TextView name = (TextView) convertView.findViewById(R.id.id_service_project_name);
		name.setText(list.get(position).getIname());
		return convertView;
	}
}
