/*
 * Feeds a ListView with Commentbean rows, each inflated from the item_comment layout and filled
 * with photo, member id, fen, add time and contents. getView reuses a recycled row when the
 * ListView hands one back and reads its cached ViewHolder from the row's tag, so the five
 * findViewById lookups happen once per inflated row. The adapter keeps the caller's list by
 * reference, so changes to that list show up after notifyDataSetChanged.
 */
package com.beltebex.privatebultler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.Commentbean;
import com.beltebex.privatebutler.main.activity.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 评论列表：评论人头像、昵称、评分、时间和内容
 */
public class AllCommnetAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layout;
	/**
	 * Stored by reference, not copied, and must not be null: getCount calls size() on it directly.
	 */
	private List<Commentbean> list;

	public AllCommnetAdapter(Context context, List<Commentbean> list) {
		this.context = context;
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
		// The position doubles as the id, so an item's id shifts when rows are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layout.inflate(R.layout.item_comment, parent, false);
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.id_comment_photo);
			viewHolder.name = (TextView) convertView.findViewById(R.id.id_comment_name);
			viewHolder.fen = (TextView) convertView.findViewById(R.id.id_comment_fen);
			viewHolder.time = (TextView) convertView.findViewById(R.id.id_comment_time);
			viewHolder.content = (TextView) convertView.findViewById(R.id.id_comment_content);
			// Storing the holder in the tag is what lets the else branch recover it when this row
			// is recycled.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Commentbean bean = list.get(position);
		// Null and empty photo URLs both fall back to the default person drawable, which also
		// replaces whatever image a recycled row showed before.
		if (bean.getPhoto() != null && !bean.getPhoto().equals("")) {
			Picasso.with(context).load(bean.getPhoto()).placeholder(R.drawable.item_person)
					.into(viewHolder.photo);
		} else {
			viewHolder.photo.setImageResource(R.drawable.item_person);
		}
		// Every text is set on each call because a recycled row still carries the previous item's
		// values.
		viewHolder.name.setText(bean.getMemberid());
		viewHolder.fen.setText("评分：" + bean.getFen());
		viewHolder.time.setText(bean.getAddtime());
		viewHolder.content.setText(bean.getContents());
		return convertView;
	}

	private class ViewHolder {
		public ImageView photo;
		public TextView name;
		public TextView fen;
		public TextView time;
		public TextView content;
	}
}
