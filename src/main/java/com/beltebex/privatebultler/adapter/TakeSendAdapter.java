/*
 * Binds a list of Need items into rows of the item_surplustimefragment layout for a list view.
 * getView fills the texts and photo from the item at the given position. It then maps the item's
 * status string to a state label and to the text of pice, which also acts as a button. A click on
 * pice opens GoEvaluationActivity with the item when status is "4", and SeeEvaluationActivity when
 * it is "5". setList swaps the backing list that every other method reads.
 */
package com.beltebex.privatebultler.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.Need;
import com.beltebex.privatebutler.main.activity.GoEvaluationActivity;
import com.beltebex.privatebutler.main.activity.R;
import com.beltebex.privatebutler.main.activity.SeeEvaluationActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 发送和接受的适配器
 *
 */
public class TakeSendAdapter extends BaseAdapter{
    private LayoutInflater layout;
    /**
     * Read on each call rather than copied, so a change to this list, or a swap through setList,
     * shows on the next redraw.
     */
    private   List<Need> list;
	private final Context context;
	 public TakeSendAdapter(List<Need> list, Context context) {
		this.list = list;
		this.context=context;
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
		// The position doubles as the id, so ids follow list order and do not stay with an item
		// when the list changes.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 // A recycled row view is reused as-is. Each field below is written again so that text
		 // from the previous item does not stay.
		 if (null == convertView) {
	         convertView = LayoutInflater.from(context).inflate(R.layout.item_surplustimefragment, null);
		 }
		ImageView imgaePath = (ImageView) convertView.findViewById(R.id.id_surplustimefragment_image_photo);
		TextView title = (TextView) convertView
				.findViewById(R.id.id_surplustimefragment_title);
		TextView state = (TextView) convertView
				.findViewById(R.id.id_surplustimefragment_state);
		TextView distance = (TextView) convertView
				.findViewById(R.id.id_surplustimefragment_distance);
		TextView time = (TextView) convertView
				.findViewById(R.id.id_surplustimefragment_time);
		TextView place = (TextView) convertView
				.findViewById(R.id.id_surplustimefragment_place);
		final TextView pice = (TextView) convertView
				.findViewById(R.id.id_surplustimefragment_pice);
		title.setText(list.get(position).getTitle());
		distance.setText(list.get(position).getAddtime());
		time.setText("取件地址："+list.get(position).getQjplace());
		place.setText("收件地址："+list.get(position).getSjplace());
		// A null or empty photo falls back to the bundled item_person drawable; otherwise Picasso
		// loads the string as an image URL into the view.
		if (list.get(position).getPhoto() == null || list.get(position).getPhoto().equals("")) {
			imgaePath.setImageResource(R.drawable.item_person);
		} else {
			Picasso.with(context).load(list.get(position).getPhoto()).into(imgaePath);
		}
		/**订单状态*/
		final String status = list.get(position).getStatus();
		// pice is enabled for every row and disabled again for "5", so a recycled row does not keep
		// the disabled state.
		pice.setEnabled(true);
		// Statuses "0" to "3" and "-1" show the amount after "已托付：", or the quote label when the
		// amount is null or empty; "4" and "5" show evaluation labels instead. For example, status
		// "2" with amount "30" gives state "待确认" and pice "已托付：30". A null or unlisted status
		// writes neither state nor pice.
		if (status != null) {
			if (status.equals("0")) {
				// Statuses "0" and "1" both show the bid count, e.g. subnum "3" gives "3人投标".
				state.setText(list.get(position).getSubnum() + "人投标");
				if (list.get(position).getAmount() == null
						|| list.get(position).getAmount().equals("")) {
					pice.setText("由服务商报价");
				} else {
					pice.setText("已托付：" + list.get(position).getAmount());
				}
			} else if (status.equals("1")) {
				state.setText(list.get(position).getSubnum() + "人投标");
				if (list.get(position).getAmount() == null
						|| list.get(position).getAmount().equals("")) {
					pice.setText("由服务商报价");
				} else {
					pice.setText("已托付：" + list.get(position).getAmount());
				}
			} else if (status.equals("2")) {
				state.setText("待确认");
				if (list.get(position).getAmount() == null
						|| list.get(position).getAmount().equals("")) {
					pice.setText("由服务商报价");
				} else {
					pice.setText("已托付：" + list.get(position).getAmount());
				}
			} else if (status.equals("3")) {
				state.setText("进行中");
				if (list.get(position).getAmount() == null
						|| list.get(position).getAmount().equals("")) {
					pice.setText("由服务商报价");
				} else {
					pice.setText("已托付：" + list.get(position).getAmount());
				}
			} else if (status.equals("4")) {
				state.setText("已完成");
				pice.setText("去评价");
			} else if (status.equals("5")) {
				state.setText("已完成");
				pice.setText("已评价");
				pice.setEnabled(false);
			} else if (status.equals("-1")) {
				state.setText("已取消");
				if (list.get(position).getAmount() == null
						|| list.get(position).getAmount().equals("")) {
					pice.setText("由服务商报价");
				} else {
					pice.setText("已托付：" + list.get(position).getAmount());
				}
			}
		}
		/**去评价页面*/
		pice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only statuses "4" and "5" react to a click; for any other status the tap does
				// nothing.
				if ("4".equals(status)) {
					Intent intent=new Intent();
					intent.setClass(context, GoEvaluationActivity.class);
					Bundle bundle=new Bundle();
					// The whole Need goes into the extras under the key "homeagency", which
					// putSerializable only accepts because Need is Serializable.
					bundle.putSerializable("homeagency", list.get(position));
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else if ("5".equals(status)) {
					Intent intent=new Intent();
					intent.setClass(context, SeeEvaluationActivity.class);
					context.startActivity(intent);

				}
			}
		});
         return convertView;
	}
	/**
	 * Only replaces the reference; the caller has to call notifyDataSetChanged for the list view
	 * to redraw with the new items.
	 */
	public void setList(List<Need> list) {
		this.list = list;
	}
	private class ViewHolder{
	    public ImageView imgaePath;
		public TextView title, state, distance, time, place, pice,remarks, type;
	}
}
