/*
 * Fills rows for a list of NearBeen tasks with the avatar, title, delivery place, end time,
 * budget, distance and bid count. getView looks up the child views again on every call. Each text
 * field has its own null check, which writes either a labelled value or a fallback, so a recycled
 * row does not keep text from an earlier item. setList only swaps the list reference, so the
 * caller must still notify the adapter.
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

public class PurchasingFragmentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layout;

	private List<NearBeen> list;

	public PurchasingFragmentAdapter(Context context, List<NearBeen> list) {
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
		if (convertView == null) {
			// A recycled view is reused as it is. Only a missing view is inflated, with a null
			// parent.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_purchasing, null);
		}

		ImageView imgaePath = (ImageView) convertView
				.findViewById(R.id.id_Purchasing_image_photo);
		TextView title = (TextView) convertView
				.findViewById(R.id.id_Purchasing_title);
		TextView time = (TextView) convertView
				.findViewById(R.id.id_Purchasing_time);
		TextView state = (TextView) convertView
				.findViewById(R.id.id_Purchasing_state);
		TextView distance = (TextView) convertView
				.findViewById(R.id.id_Purchasing_distance);
		TextView place = (TextView) convertView
				.findViewById(R.id.id_Purchasing_place);
		TextView money = (TextView) convertView
				.findViewById(R.id.id_Purchasing_money);

		// A null or empty photo falls back to the item_person drawable. Otherwise Picasso loads
		// the image by URL.
		if (list.get(position).getPhoto() == null
				|| list.get(position).getPhoto().equals("")) {
				imgaePath.setImageResource(R.drawable.item_person);
		} else {
			Picasso.with(context).load(list.get(position).getPhoto())
					.into(imgaePath);
		}
		//标题
		if(list.get(position).getTitle()!=null){
			title.setText(list.get(position).getTitle());
		}else{
			title.setText("");
		}
		//交付地点
		if(list.get(position).getDeliveryplace()!=null){
			place.setText("交付地点："+list.get(position).getDeliveryplace());
		}else{
			place.setText("");
		}
		//完成时间
		if(list.get(position).getEndtime()!=null){
			time.setText("完成时间："+list.get(position).getEndtime());
		}else{
			time.setText("");
		}
		//预算
		if(list.get(position).getAmount()!=null){
			// Whether amount is null decides the branch, and the budget label then shows the price
			// value. When amount is null, the provider-quote text is shown instead.
			money.setText("预算："+list.get(position).getPrice());
		}else{
			money.setText("有服务商报价");
		}
		//距离
	     if(list.get(position).getDistance()!=null){
			 // The distance is printed raw between a less-than sign and the kilometre unit.
			 // Example: 2.5 gives "< 2.5千米".
			 distance.setText("< "+list.get(position).getDistance()+"千米");
	     }else{
			 distance.setText("");
	     }
	     //已投标人数
	     if (list.get(position).getSubnum()!=null) {
			// Example: a subnum of 4 shows "4人投标". A null subnum clears the label.
			state.setText(list.get(position).getSubnum()+"人投标");
	     }else{
			state.setText("");
	     }
	
		return convertView;
	}

	public void setList(List<NearBeen> list) {
		this.list = list;
	}

}
