/*
 * Binds a list of NearBeen records to rows of the item_heightrewardfragment layout. It shows
 * photo, title, sub count, distance, time, place and price. Each row's views are found once and
 * cached in a ViewHolder kept in the row's tag. getView reads the entry at each position on every
 * call, so after setList swaps the list the owner must call notifyDataSetChanged. An ICallBack can
 * be stored and read back for the owner.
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

import com.beltebex.privatebultler.bean.NearBeen;
import com.beltebex.privatebutler.main.activity.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HeightRewardFragmentAdapter extends BaseAdapter {
      /**
       * Null until setCallBack is called.
       */
      ICallBack callBack;
	private Context context;
	private List<NearBeen> list;

	
	
	public HeightRewardFragmentAdapter(Context context, List<NearBeen> list) {
		super();
		this.context = context;
		this.list = list;
	}

	
	
	
	public ICallBack getCallBack() {
		return callBack;
	}




	public void setCallBack(ICallBack callBack) {
		this.callBack = callBack;
	}




	/**
	 * Carries the position of a row the owner should delete.
	 */
	public interface ICallBack {
		 void delete(int position);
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
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		// Recycled rows reuse the holder from their tag; only new rows are inflated and searched.
		if(convertView == null){
			viewHolder = new ViewHolder();
			// Inflating with a null parent skips resolving the item root's layout params against
			// the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_heightrewardfragment, null);
			viewHolder.imgaePath = (ImageView) convertView.findViewById(R.id.id_heightRewardfragment_image_photo);
			viewHolder.title = (TextView) convertView.findViewById(R.id.id_heightRewardfragment_title);
			viewHolder.state = (TextView) convertView.findViewById(R.id.id_heightRewardfragment_state);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.id_heightRewardfragment_distance);
			viewHolder.time = (TextView) convertView.findViewById(R.id.id_heightRewardfragment_time);
			viewHolder.place = (TextView) convertView.findViewById(R.id.id_heightRewardfragment_place);
			viewHolder.pice = (Button) convertView.findViewById(R.id.id_heightRewardfragment_pice);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Falls back to the default drawable when the photo is null or empty, which also
		// overwrites whatever a recycled row last showed.
		if((list.get(position).getPhoto() != null) && (!(list.get(position).getPhoto().equals("")))){
			Picasso.with(context).load(list.get(position).getPhoto()).into(viewHolder.imgaePath);
		}else{
			viewHolder.imgaePath.setImageResource(R.drawable.item_person);
		}
		
		// Only a null title is replaced by the placeholder; an empty string is displayed
		// unchanged.
		if(list.get(position).getTitle()==null){
			viewHolder.title.setText("发布语音需求");
		}else{
			viewHolder.title.setText(list.get(position).getTitle());
		}
		
			viewHolder.state.setText("投标"+list.get(position).getSubnum()+"人");
		// Clearing the text on a null distance keeps a recycled row from showing a stale value.
		// For example, 3 is rendered as "< 3" plus the unit.
		if(list.get(position).getDistance() == null){
			viewHolder.distance.setText("");
		}else{
			viewHolder.distance.setText("< "+ list.get(position).getDistance()+"千米");
		}
		
		// Task mode "3" takes sjtime and sjplace; every other mode takes endtime and address. A
		// null task mode would throw here, since equals is called on it.
		if(list.get(position).getTaskmode().equals("3")){
			viewHolder.time.setText("完成时间："+list.get(position).getSjtime());
			viewHolder.place.setText("交付地点："+list.get(position).getSjplace());
		}else{
			viewHolder.time.setText("完成时间："+list.get(position).getEndtime());
			viewHolder.place.setText("交付地点："+list.get(position).getAddress());
		}
		
		
		// With no price, the label says the provider will quote; otherwise the price is shown
		// after the budget prefix.
		if(list.get(position).getPrice() == null){
			viewHolder.pice.setText("由服务商报价");
		}else{
			viewHolder.pice.setText("预算："+list.get(position).getPrice());
		}
		
		
		return convertView;
	}
	
	private class ViewHolder{
		
		public ImageView imgaePath;
		public TextView title;//标题
		public TextView state;//状态
		public TextView distance;//距离
		public TextView time;//完成时间
		public TextView place;//交付地点
		public Button pice;
		public TextView type;
	}
	
   /**
    * Swaps the list reference only; call notifyDataSetChanged after it.
    */
   public void setList(List<NearBeen> result){
	   this.list = result;
   }
}
