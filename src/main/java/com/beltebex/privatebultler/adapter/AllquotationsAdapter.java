/*
 * Lists bids (AllquotationsBean) with the bidder's photo, member id and price, and gives each row
 * a message button and an employ button. Message opens SendMessageActivity with the bid as a
 * Serializable extra. Employ posts the task id, the logged-in user's alias from PreferencesService
 * and the bidder's member id to the EMPLOYHIM endpoint. On a "0" result the hosting activity's
 * onRefresh is called and ArehostingActivity opens with the same bid. The adapter must therefore
 * be created with an AllquotationsActivity as its context.
 */
package com.beltebex.privatebultler.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.privatebultler.bean.AllquotationsBean;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebutler.main.activity.AllquotationsActivity;
import com.beltebex.privatebutler.main.activity.ArehostingActivity;
import com.beltebex.privatebutler.main.activity.R;
import com.beltebex.privatebutler.main.activity.SendMessageActivity;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已报价列表：投标人和报价，可给投标人留言或雇佣他
 */
public class AllquotationsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layout;
	private List<AllquotationsBean> list;
	/**
	 * PreferencesService fetches the stored alias on each call, so employ picks up whoever is
	 * logged in at click time, not at construction.
	 */
	private PreferencesService preferencesService = null;

	public AllquotationsAdapter(Context context, List<AllquotationsBean> list) {
		this.context = context;
		this.list = list;
		preferencesService = new PreferencesService(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layout.inflate(R.layout.item_allquotations, parent, false);
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.id_allquotations_photo);
			viewHolder.name = (TextView) convertView.findViewById(R.id.id_allquotations_name);
			viewHolder.price = (TextView) convertView.findViewById(R.id.id_allquotations_price);
			viewHolder.message = (Button) convertView.findViewById(R.id.id_allquotations_message);
			viewHolder.employ = (Button) convertView.findViewById(R.id.id_allquotations_employ);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the two click listeners below can capture this row's bean. Both
		// listeners are replaced on every bind, so a recycled row never acts on the bid it showed
		// earlier.
		final AllquotationsBean bean = list.get(position);
		if (bean.getPhoto() != null && !bean.getPhoto().equals("")) {
			Picasso.with(context).load(bean.getPhoto()).placeholder(R.drawable.item_person)
					.into(viewHolder.photo);
		} else {
			viewHolder.photo.setImageResource(R.drawable.item_person);
		}
		viewHolder.name.setText("报价人：" + bean.getMemberid());
		viewHolder.price.setText("报价：" + bean.getPrice());
		// 留言：把这条报价交给留言界面
		viewHolder.message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SendMessageActivity.class);
				Bundle bundle = new Bundle();
				// The receiving screen has to read this same key. AllquotationsBean being
				// Serializable is what lets it travel in the Bundle.
				bundle.putSerializable("SendMessageActivityAll", bean);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		// 雇佣：选这个投标人接任务
		viewHolder.employ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				employ(bean);
			}
		});
		return convertView;
	}

	/**
	 * Builds the hire request. task.memberid is the employer, the current user, and task.serviceid
	 * is the chosen bidder.
	 */
	private void employ(final AllquotationsBean bean) {
		RequestParams params = new RequestParams();
		params.add("task.taskid", bean.getTaskid());
		// getAlias yields null when no alias has been saved in preferences.
		params.add("task.memberid", preferencesService.getAlias());
		params.add("task.serviceid", bean.getMemberid());
		// Only the success callback is handled here. It parses the reply body as JSON and branches
		// on its result field.
		new SendMessagNetUti(context, params, MyUrl.EMPLOYHIM, true)
				.setCallBack(new SendMessagNetUti.SendMessageCallBack() {
					@Override
					public void success(int i, String message) {
						if (message != null) {
							try {
								String result = new JSONObject(message).getString("result");
								// Example: a body of {"result":"0"} shows the hired toast, calls
								// onRefresh and opens the hosting screen. {"result":"2"} only
								// shows the server-error toast. Any other result value, or a null
								// body, does nothing. A missing result field throws JSONException,
								// which lands in the catch.
								if (result.equals("0")) {
									// The cast below requires the adapter's context to be an
									// AllquotationsActivity; any other context throws
									// ClassCastException.
									Toast.makeText(context, "雇佣成功", Toast.LENGTH_SHORT).show();
									((AllquotationsActivity) context).onRefresh();
									// 雇佣后问是否托管这条报价的金额
									Intent intent = new Intent(context, ArehostingActivity.class);
									// The bid goes to ArehostingActivity under "homeagency", so it
									// carries the task id, bidder and price onward.
									intent.putExtra("homeagency", bean);
									context.startActivity(intent);
								} else if (result.equals("1")) {
									Toast.makeText(context, "参数为空", Toast.LENGTH_SHORT).show();
								} else if (result.equals("2")) {
									Toast.makeText(context, "服务器异常，请重试", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private class ViewHolder {
		public ImageView photo;
		public TextView name;
		public TextView price;
		public Button message;
		public Button employ;
	}
}
