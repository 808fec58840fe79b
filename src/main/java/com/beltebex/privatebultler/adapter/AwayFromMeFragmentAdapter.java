/*
 * Binds a list of NearBeen records to list rows. Each row is inflated once, and its child views
 * are cached in a ViewHolder stored in the row's tag, so recycled rows skip the findViewById
 * lookups. getView reads every shown field from the list entry at the given position. setList only
 * swaps the list reference, so the owner must call notifyDataSetChanged afterwards for the rows to
 * redraw. An ICallBack can be stored and read back through the getter and setter.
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

public class AwayFromMeFragmentAdapter extends BaseAdapter{

	private Context context;
	private List<NearBeen> list;
	
	public AwayFromMeFragmentAdapter(Context context,List<NearBeen> list) {
		super();
		this.context = context;
		this.list = list;
	}

	
	    /**
	     * Set by the owner through setCallBack; it stays null until then.
	     */
	    ICallBack callBack;

		
		public ICallBack getCallBack() {
			return callBack;
		}

		public void setCallBack(ICallBack callBack) {
			this.callBack = callBack;
		}

		/**
		 * Lets the owner receive the position of a row to delete.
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
		// The id is the position itself, so an id names a different record once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means there is no recycled row, so inflate one and cache its views;
		// otherwise reuse the holder from the tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			// Inflating with a null parent means the item root's layout params are not resolved
			// against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_awayfrommefragment, null);
			viewHolder.imgaePath = (ImageView) convertView.findViewById(R.id.id_awayfromme_image_photo);
			viewHolder.title = (TextView) convertView.findViewById(R.id.id_awayfromme_title);
			viewHolder.state = (TextView) convertView.findViewById(R.id.id_awayfromme_state);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.id_awayfromme_distance);
			viewHolder.time = (TextView) convertView.findViewById(R.id.id_awayfromme_time);
			viewHolder.place = (TextView) convertView.findViewById(R.id.id_awayfromme_place);
			viewHolder.pice = (Button) convertView.findViewById(R.id.id_awayfromme_pice);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A null or empty photo shows the default drawable. Setting it here also replaces the
		// image a recycled row showed for an earlier record.
		if((list.get(position).getPhoto() != null) && (!(list.get(position).getPhoto().equals("")))){
			Picasso.with(context).load(list.get(position).getPhoto()).into(viewHolder.imgaePath);
		}else{
			viewHolder.imgaePath.setImageResource(R.drawable.item_person);
		}
		
		// Only a null title gets the fixed placeholder text; an empty title is shown as is.
		if(list.get(position).getTitle()==null){
			viewHolder.title.setText("发布语音需求");
		}else{
			viewHolder.title.setText(list.get(position).getTitle());
		}
		
			viewHolder.state.setText("投标"+list.get(position).getSubnum()+"人");
		// A null distance clears the text so a recycled row does not keep the last one. For
		// example, a distance of 2.5 is shown as "< 2.5" followed by the unit.
		if(list.get(position).getDistance() == null){
			viewHolder.distance.setText("");
		}else{
			viewHolder.distance.setText("< "+ list.get(position).getDistance()+"千米");
		}
		
		// A task mode of "3" shows sjtime and sjplace; any other value shows endtime and address.
		// getTaskmode must not be null, because equals is called on it.
		if(list.get(position).getTaskmode().equals("3")){
			viewHolder.time.setText("完成时间："+list.get(position).getSjtime());
			viewHolder.place.setText("交付地点："+list.get(position).getSjplace());
		}else{
			viewHolder.time.setText("完成时间："+list.get(position).getEndtime());
			viewHolder.place.setText("交付地点："+list.get(position).getAddress());
		}
		
		// A null price shows the provider-quote label; otherwise the budget prefix is followed by
		// the price.
		if(list.get(position).getPrice() == null){
			viewHolder.pice.setText("由服务商报价");
		}else{
			viewHolder.pice.setText("预算："+list.get(position).getPrice());
		}
		
		return convertView;
	}
	
   class ViewHolder{
		
		ImageView imgaePath;
		TextView title;//标题
		TextView state;//状态
		TextView distance;//距离
		TextView time;//完成时间
		TextView place;//交付地点
		Button pice;
		TextView type;
	}
   
   /**
    * Replaces the backing list without redrawing; follow it with notifyDataSetChanged.
    */
   public void setList(List<NearBeen> result){
	   this.list = result;
   }
	
}
