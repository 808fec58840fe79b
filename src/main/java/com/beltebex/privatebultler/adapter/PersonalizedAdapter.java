/*
 * Binds a list of Need records to list rows and fills each row with the title, add time, end time,
 * address, avatar, a status label and a price label. getView looks up the child views again on
 * every call and then turns the status string into the texts of the state and price labels. The
 * price label also works as a button. Its click listener captures the row's status and position.
 * For status "4" it opens the evaluation screen and passes the Need along. For status "5" it opens
 * the screen for viewing evaluations. setList only swaps the backing list reference.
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

public class PersonalizedAdapter extends BaseAdapter {

	private final Context context;
	private LayoutInflater layout;

	private class ViewHolder {
		public ImageView imgaePath;// 发布者的头像
		public TextView title;// 需求标题
		public TextView remarks;// 需求简介
		public TextView state;// 状态
		public TextView distance;// 下单时间
		public TextView time;// 完成时间
		public TextView place;// 交付地点
		public TextView pice;// 托付金额
		public TextView type;// 需求分类
	}

	/**
	 * Backing rows for this adapter. getCount, getItem, getView and the click listener all index
	 * into it directly, so a position must stay below its size.
	 */
	private List<Need> list;

	public PersonalizedAdapter(List<Need> list, Context context) {
		this.list = list;
		this.context = context;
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
		// The row id is simply the position, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled convertView is reused as it is. Inflating with a null parent means the list
		// does not apply the root layout parameters of item_surplustimefragment.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_surplustimefragment, null);
		}
		ImageView imgaePath = (ImageView) convertView
				.findViewById(R.id.id_surplustimefragment_image_photo);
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
		TextView pice = (TextView) convertView
				.findViewById(R.id.id_surplustimefragment_pice);

		// A null title falls back to the fixed label text. An empty title string is shown as it
		// is.
		if (list.get(position).getTitle() == null) {
			title.setText("发布语音需求");
		} else {
			title.setText(list.get(position).getTitle());
		}
		// The view named distance receives the add time string.
		distance.setText(list.get(position).getAddtime());
		// 完成时间
		time.setText("完成时间：" + list.get(position).getEndtime());
		// 交付地点
		place.setText("交付地点：" + list.get(position).getAddress());

		// A null or empty photo uses the bundled item_person drawable. Otherwise Picasso loads the
		// URL asynchronously into the avatar.
		if (list.get(position).getPhoto() == null
				|| list.get(position).getPhoto().equals("")) {
			imgaePath.setImageResource(R.drawable.item_person);
		} else {
			Picasso.with(context).load(list.get(position).getPhoto())
					.into(imgaePath);
		}

		// Status codes: "0" and "1" show the bidder count, "2" awaiting confirmation, "3" in
		// progress, "4" completed with an evaluate action, "5" evaluated, "-1" cancelled. A null
		// or other value sets neither the state nor the price text. pice is enabled for every row
		// and disabled again for "5", so a recycled row does not keep the disabled state.
		final String status = list.get(position).getStatus();
		pice.setEnabled(true);
		if (status != null) {
			if (status.equals("0")) {
				// Example: a subnum of 3 gives "3人投标". A null or empty amount shows the
				// provider-quote text; an amount of 200 shows "已托付：200".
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
				// Statuses "4" and "5" ignore the amount and put an action text into the price
				// label instead.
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

		// Every bind sets a new listener, which replaces the one left from the row's previous
		// position. The listener checks the status captured at bind time, so a click matches what
		// the row shows. For any status other than "4" or "5", a click does nothing.
		pice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("4".equals(status)) {
					Intent intent = new Intent();
					intent.setClass(context, GoEvaluationActivity.class);
					Bundle bundle = new Bundle();
					// The whole Need is passed under the key "homeagency", and the receiving
					// activity must read it with that key. putSerializable only accepts it because
					// Need is Serializable.
					bundle.putSerializable("homeagency", list.get(position));
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else if ("5".equals(status)) {
					Intent intent = new Intent();
					intent.setClass(context, SeeEvaluationActivity.class);
					// No extras are sent, so this screen gets nothing that identifies the clicked
					// Need.
					context.startActivity(intent);
				}

			}
		});

		return convertView;
	}

	/**
	 * Replaces the list reference only. The caller has to call notifyDataSetChanged afterwards for
	 * the rows to redraw.
	 */
	public void setList(List<Need> list) {
		this.list = list;
	}

}
