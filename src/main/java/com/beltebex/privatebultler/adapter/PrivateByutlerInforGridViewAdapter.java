/*
 * Shows Monthly records in a grid, one item_monthly cell per entry, with the name, fee and record
 * text. getView uses the view-holder pattern. The first inflation caches the three text views in
 * the cell's tag, and a recycled cell takes them back from the tag instead of searching for them
 * again.
 */
package com.beltebex.privatebultler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.Monthly;
import com.beltebex.privatebutler.main.activity.R;

import java.util.List;

public class PrivateByutlerInforGridViewAdapter extends BaseAdapter {
	private LayoutInflater layout;
	private Context context;
	private List<Monthly> list;

	public PrivateByutlerInforGridViewAdapter(Context context, List<Monthly> list) {
		this.context = context;
		this.list = list;
		layout = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating against parent with attachToRoot set to false keeps the cell's grid layout
			// parameters, and the grid adds the cell itself.
			convertView = layout
					.inflate(R.layout.item_monthly, parent, false);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.id_monthly_name);
			viewHolder.pice = (TextView) convertView
					.findViewById(R.id.id_monthly_pice);
			viewHolder.record = (TextView) convertView.findViewById(R.id.id_monthly_record);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every bind overwrites all three texts, so a recycled cell never shows values left from
		// its previous entry.
		Monthly monthly = list.get(position);
		viewHolder.name.setText(monthly.getName());
		viewHolder.pice.setText(monthly.getPice());
		viewHolder.record.setText(monthly.getRecord());
		return convertView;
	}

	private class ViewHolder {
		public ImageView imagePath;
		public TextView name;// 月度产品名称
		public TextView pice;// 费用
		public TextView record;// 录音
	}

}
