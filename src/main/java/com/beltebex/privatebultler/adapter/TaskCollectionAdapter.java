/*
 * Binds NearBeen items into rows of the item_surplustimefragment layout, keeping each row's child
 * views in a ViewHolder stored as the view's tag. getView either inflates a new row and looks its
 * views up once, or takes the holder from a recycled row. Either way it then writes the photo,
 * price, title, bid count, distance, end time and address from the item at that position. setList
 * swaps the backing list.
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

public class TaskCollectionAdapter extends BaseAdapter{
    private  LayoutInflater layout;
    private  List<NearBeen> list;
    private Context context;
    public TaskCollectionAdapter(Context context, List<NearBeen> list) {
		this.context=context;
		this.list = list;
		layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		ViewHolder holder;
		// The tag is set only on rows inflated here, so every recycled convertView passed back
		// already carries a ViewHolder.
		if(convertView==null){
			holder =new ViewHolder();
	        // Passing parent with false takes the layout parameters from the list, but leaves
	        // attaching the row to the list view itself.
	        convertView = layout.inflate(R.layout.item_surplustimefragment, parent,false);
	        holder.imgaePath = (ImageView)convertView.findViewById(R.id.id_surplustimefragment_image_photo);
	        holder.title = (TextView)convertView.findViewById(R.id.id_surplustimefragment_title);
	        holder.state = (TextView)convertView.findViewById(R.id.id_surplustimefragment_state);
	        holder.distance = (TextView)convertView.findViewById(R.id.id_surplustimefragment_distance);
	        holder.time = (TextView)convertView.findViewById(R.id.id_surplustimefragment_time);
	        holder.place = (TextView)convertView.findViewById(R.id.id_surplustimefragment_place);
	        holder.pice = (TextView)convertView.findViewById(R.id.id_surplustimefragment_pice);
	        convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
         // A null or empty photo shows the item_person drawable; otherwise Picasso loads the URL
         // into the cached image view.
         if(list.get(position).getPhoto() ==null || list.get(position).getPhoto().equals("")){
        	 holder.imgaePath.setImageResource(R.drawable.item_person);
         }else{  	 
        	 Picasso.with(context).load(list.get(position).getPhoto()).into( holder.imgaePath);
         }
         // Only null selects the quote label; an empty price gives "已托付：" with nothing after it.
         if(list.get(position).getPrice() !=null){
        	 holder.pice.setText("已托付："+list.get(position).getPrice());
         }else{
        	 holder.pice.setText("由服务商报价");
         }
         // A null title is shown as the fixed "发布语音需求" text.
         if(list.get(position).getTitle() ==null){
        	 holder.title.setText("发布语音需求");
         }else{
        	 holder.title.setText(list.get(position).getTitle());
         }
         // The bid count is placed between two labels, e.g. subnum "2" gives "投标2人".
         holder.state.setText("投标"+list.get(position).getSubnum()+"人");
         holder.distance.setText(list.get(position).getDistance());
         holder.time.setText(list.get(position).getEndtime());
         holder.place.setText(list.get(position).getAddress());
         return convertView;
	}
	/**
	 * Only replaces the reference; notifyDataSetChanged must still be called for the list to
	 * redraw.
	 */
	public void setList(List<NearBeen> list) {
		this.list = list;
	 }
	/**
	 * Keeps the row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	private class ViewHolder{
	    public ImageView imgaePath;
		public TextView title, state, distance, time, place, pice, type;
	}
}
