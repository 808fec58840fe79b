/*
 * Binds PrivateButlerBean entries to list rows showing nickname, place and praise text. Each row's
 * views are looked up once on inflation and cached in a ViewHolder stored in the row's tag, so
 * recycled rows reuse them. The adapter reads from the list reference it was built with, so
 * changes to that list appear only after notifyDataSetChanged.
 */
package com.beltebex.privatebultler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.PrivateButlerBean;
import com.beltebex.privatebutler.main.activity.R;

import java.util.List;

public class MyPrivateButlerFragmentAdapter extends BaseAdapter{

	private Context context;
	private List<PrivateButlerBean> list;
	private 	LayoutInflater layout;
	
	public MyPrivateButlerFragmentAdapter(Context context, List<PrivateButlerBean> list) {
		super();
		this.context = context;
		this.list = list;
		// One inflater is taken from the system service and reused for every row.
		layout = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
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
		// Ids are positions, so they name different entries after insertions or removals.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		// Only a row with no recycled view is inflated and searched; otherwise the cached holder
		// comes from the tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			// Passing parent with false resolves layout params against the list without attaching
			// the row.
			convertView = layout.inflate(R.layout.item_myprivatebutlerfragment, parent, false);
			viewHolder.imgaePath = (ImageView) convertView.findViewById(R.id.id_myprivatebutlerfragment_tv_photo);
			viewHolder.nickNmae = (TextView) convertView.findViewById(R.id.id_myprivatebutlerfragment_tv_nickname);
			viewHolder.place = (TextView) convertView.findViewById(R.id.id_myprivatebutlerfragment_tv_place);
			viewHolder.contact = (Button) convertView.findViewById(R.id.id_myprivatebutlerfragment_but_contact);
			viewHolder.praise = (TextView) convertView.findViewById(R.id.id_myprivatebutlerfragment_tv_praise);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		// The entry is read at bind time, so the row shows the list's current content for that
		// position.
		PrivateButlerBean privateButlerBean = list.get(position);
		
		viewHolder.nickNmae.setText(privateButlerBean.getNickName());
		viewHolder.place.setText(privateButlerBean.getPlace());
		viewHolder.praise.setText(privateButlerBean.getPraise());
		
		return convertView;
	}
	
	/**
	 * Cached child views, filled once when a row is first inflated.
	 */
	private class ViewHolder{
		public ImageView imgaePath;
		public TextView nickNmae;
		public TextView place;
		public Button contact;
		public TextView praise;
	}
	
	
}
