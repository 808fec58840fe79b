/*
 * Shows nearby NearBeen tasks in the item_awayfrommefragment layout. On first inflation it caches
 * the seven child views in a ViewHolder tag, and recycled rows reuse them. Each bind sets every
 * cached field from the current item, so no text carries over between rows. The adapter also holds
 * an ICallBack supplied from outside through its setter, and hands it back through its getter.
 */
package com.beltebex.privatebultler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.NearBeen;
import com.beltebex.privatebutler.main.activity.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchtaskAdapter extends BaseAdapter {

	
	private final Context context;
	private LayoutInflater layout;
	private class ViewHolder {
		public ImageView imgaePath;
		public TextView title;
		public TextView state;
		public TextView distance;
		public TextView time;
		public TextView place;
		public TextView pice;
		public TextView type;
	}
	

	/**
	 * Callback with a single delete method. An implementation receives the position of the row to
	 * remove.
	 */
	public interface ICallBack{
		public void delete(int position);
	}
	
	
	private List<NearBeen> list ;
	ICallBack callBack;
	public ICallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(ICallBack callBack) {
		this.callBack = callBack;
	}

	

	public SearchtaskAdapter(Context context,List<NearBeen> list) {
		this.context = context;
		this.list = list;
		layout = (LayoutInflater)context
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating against parent with attachToRoot set to false keeps the list's layout
			// parameters for the row.
			convertView = layout.inflate(R.layout.item_awayfrommefragment, parent, false);
			viewHolder.imgaePath = (ImageView)convertView.findViewById(R.id.id_awayfromme_image_photo);
			viewHolder.title = (TextView)convertView.findViewById(R.id.id_awayfromme_title);
			viewHolder.state = (TextView)convertView.findViewById(R.id.id_awayfromme_state);
			viewHolder.distance = (TextView)convertView.findViewById(R.id.id_awayfromme_distance);
			viewHolder.time = (TextView)convertView.findViewById(R.id.id_awayfromme_time);
			viewHolder.place = (TextView)convertView.findViewById(R.id.id_awayfromme_place);
			viewHolder.pice = (TextView)convertView.findViewById(R.id.id_awayfromme_pice);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NearBeen mAgencyBean = list.get(position);
		// Picasso loads the photo only when the path is non-null and non-empty. Otherwise the
		// person drawable replaces whatever image the recycled row had.
		if (mAgencyBean.getPhoto() != null && !mAgencyBean.getPhoto().equals("")) {
			Picasso.with(context).load(mAgencyBean.getPhoto()).into(viewHolder.imgaePath);
		} else {
			viewHolder.imgaePath.setImageResource(R.drawable.item_person);
		}
		viewHolder.title.setText(mAgencyBean.getTitle());
		// Example: a subnum of 6 gives "投标6人". A null subnum prints "投标null人", because Java string
		// concatenation turns null into the text "null".
		viewHolder.state.setText("投标"+mAgencyBean.getSubnum()+"人");
		// These values go straight to setText without a prefix. A null value leaves the TextView
		// empty.
		viewHolder.distance.setText(mAgencyBean.getDistance());
		viewHolder.time.setText(mAgencyBean.getEndtime());
		viewHolder.place.setText(mAgencyBean.getAddress());
		viewHolder.pice.setText(mAgencyBean.getPrice());
		return convertView;
	}

	
	/**
	 * Replaces the list reference only. The caller must call notifyDataSetChanged for the rows to
	 * refresh.
	 */
	public void setList(List<NearBeen> list) {
		this.list = list;
	}

}
