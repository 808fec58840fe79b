/*
 * Lists the logged-in member's own tasks, requested with taskmode 4, in pages, and lets the member
 * open or delete one. onCreateView builds the list view and adapter over a fresh list and starts a
 * refresh; onRefresh and onLoadMore call load, whose result analyticalJson replaces or appends. A
 * tap opens a detail screen for taskmode "4" or "5". A long press records the row's bean, status
 * and taskid in fields. The dialog then reads them, and for a finished status calls deleteTask,
 * which removes the row once the server answers "0".
 */
package com.beltebex.privatebultler.main.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.privatebultler.adapter.MytaskAgencyAdapter;
import com.beltebex.privatebultler.bean.MyTaskBean;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.KJListView;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.NetUtil;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.beltebex.privatebultler.util.UIUtil;
import com.beltebex.privatebutler.main.activity.MyDtPersonDetailActivity;
import com.beltebex.privatebutler.main.activity.MyDtSoundActivity;
import com.beltebex.privatebutler.main.activity.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmenPersonalized extends BaseFragment implements
		KJListView.KJListViewListener, View.OnClickListener {

	/**
	 * Set in onAttach; load passes it to the network check and toast helper.
	 */
	protected Context mContext;

	protected Activity mActivity;

	private View layoutView;

	private final String TAG = "FragmenTagency";

	private KJListView listView;

	private MytaskAgencyAdapter tagencyAdapter = null;

	/**
	 * Last page parsed from "data"; emptied once its rows are copied into list.
	 */
	public List<MyTaskBean> retList;

	/**
	 * Next page sent as pagenum: reset to 0 by onRefresh, and advanced by one after each non-empty
	 * page.
	 */
	private int currpageno = 0; // 默认在第0页发出请求

	/**
	 * onCreateView replaces this with a new list before building the adapter, so every new view
	 * starts with no rows.
	 */
	public List<MyTaskBean> list = new ArrayList<MyTaskBean>();

	/**
	 * Created in onCreateView; its alias is sent as the member id by load and deleteTask.
	 */
	private PreferencesService preferencesService = null;

	public SharedPrefUtil mSharedPrefUtil;

	public static FragmenPersonalized newInstance() {

		return new FragmenPersonalized();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		mActivity = activity;
		// Created here, before onCreateView runs.
		mSharedPrefUtil = new SharedPrefUtil(mContext, "loginUserSharedPref");

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		preferencesService = new PreferencesService(getActivity());
		list = new ArrayList<MyTaskBean>();

		layoutView = inflater.inflate(R.layout.fragment_tagency, container,
				false);
		// Click and long-click listeners go on before the adapter is set and the first refresh
		// starts.
		listView = (KJListView) layoutView.findViewById(R.id.fragment_listview);

		listView.setOnItemClickListener(new MyOnItemClickListener());

		listView.setOnItemLongClickListener(new MyOnItemLongClickListener());

		tagencyAdapter = new MytaskAgencyAdapter(list, getActivity());

		listView.setAdapter(tagencyAdapter);

		listView.setKJListViewListener(this);
		listView.setPullLoadEnable(true);

		listView.setRefreshTime(new SimpleDateFormat("HH:mm")
				.format(new Date()));

		// Called last, once the adapter and listener are attached.
		listView.startRefresh();
		return layoutView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreateView.
		listView.startRefresh();
	}


	/*
	 * 记录点击的时候的点
	 */
	MyTaskBean mMyTaskBean;

	/*
	 * 记录状态
	 */
	int status;

	/**
	 * Set together with mMyTaskBean and status by a long press; the dialog and deleteTask act on
	 * these three fields, so a later long press retargets them.
	 */
	String taskid;

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Position 0 is the list header, so list row i is at position i + 1.
			if (position - 1 >= 0) {
				mMyTaskBean = list.get(position - 1);
				String type = mMyTaskBean.getTaskmode();
				// Only taskmodes "4" and "5" open a screen, and only for statuses -1 to 5; a
				// non-numeric status throws NumberFormatException.
				if (type.equals("4")) {
					int states = Integer.parseInt(mMyTaskBean.getStatus());
					switch (states) {
					case -1:
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
						Intent intent1 = new Intent(getActivity(),
								MyDtPersonDetailActivity.class);
						Bundle bundle1 = new Bundle();
						bundle1.putSerializable("personalized", mMyTaskBean);
						intent1.putExtras(bundle1);
						startActivity(intent1);// 跳到下一个页面
						break;
					default:
						break;
					}
				} else if (type.equals("5")) {
					// 声音
					int states = Integer.parseInt(mMyTaskBean.getStatus());
					switch (states) {
					case -1:
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
						Intent intent1 = new Intent(getActivity(),
								MyDtSoundActivity.class);
						Bundle bundle1 = new Bundle();
						bundle1.putSerializable("sound", mMyTaskBean);// 当点击列表传递数据
						intent1.putExtras(bundle1);
						startActivity(intent1);// 跳到下一个页面
						break;
					default:
						break;
					}
				}
			}

		}
	}

	private class MyOnItemLongClickListener implements
			AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// 列表头部和底部“查看更多”不对应任务
			if (position - 1 < 0 || position > list.size()) {
				// Returning false leaves the long press unconsumed for header and footer rows.
				return false;
			}
			mMyTaskBean = list.get(position - 1);
			status = Integer.parseInt(list.get(position - 1).getStatus());
			taskid = list.get(position - 1).getTaskid();
			showMyDialog();
			// true consumes the long press so it is not also handled as a tap.
			return true;
		}
	}

	private void showMyDialog() {

		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.dialog_delete, null);
		final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
		// The layout is set on the dialog's window after show, replacing the default AlertDialog
		// content.
		dialog.show();
		// 为确认框设置内容
		dialog.getWindow().setContentView(layout);
		// 获取界面控件
		TextView cancel = (TextView) layout.findViewById(R.id.id_dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView ok = (TextView) layout.findViewById(R.id.id_dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// Statuses -1, 4 and 5 may be deleted; 0 to 3 and 6 show the in-progress toast;
				// any other value does nothing.
				switch (status) {
				case -1:
				case 4:
				case 5:
					deleteTask();
					break;
				case 0:
				case 1:
				case 2:
				case 3:
				case 6:
					Toast.makeText(getActivity(), "你的任务还在进行中不可删除",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});

	}

	/*
	 * 删除我的任务
	 */
	private void deleteTask() {

		RequestParams params = new RequestParams();
		// Sends the taskid captured by the last long press, not one read from the row at confirm
		// time.
		params.add("taskd.taskid", taskid);
		params.add("taskd.memberid", preferencesService.getAlias());

		new SendMessagNetUti(
				getActivity(), params, MyUrl.DELETETASK, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {

			@Override
			public void success(int statusCode, String message) {

				if (message != null) {

					try {
						JSONObject jsonObject = new JSONObject(message);
						String result = jsonObject.getString("result");
						if (result.equals("0")) {
							// Removes by object equality, so the row's position is irrelevant;
							// currpageno is not changed.
							list.remove(mMyTaskBean);

							Toast.makeText(getActivity(), "删除成功",
									Toast.LENGTH_SHORT).show();

							tagencyAdapter.notifyDataSetChanged();

						} else if (result.equals("1")) {
							// 参数传递有误(taskid、memberid为空时)
							Toast.makeText(getActivity(), "参数传递有误(taskid、memberid为空时)",
									Toast.LENGTH_SHORT).show();
						} else if (result.equals("2")) {
							// 任务进行中，不可删除
							Toast.makeText(getActivity(), "任务进行中，不可删除",
									Toast.LENGTH_SHORT).show();
						} else if (result.equals("3")) {
							// Result "3" shows a still-loading toast and leaves the list
							// unchanged.
							Toast.makeText(getActivity(), "正在拼命加载", Toast.LENGTH_SHORT)
									.show();
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.more:
			// Sets neither flag, so its response merges rows only if a flag is still pending.
			load();
			break;
		default:
			break;
		}

	}

	/*
	 * 请求数据
	 */
	private void load() {
		if (NetUtil.getConnectState(mContext) == NetUtil.NetWorkState.NONE) {

			UIUtil.showToast(mContext, getResources().getString(
					R.string.netiswrong));
			// With no network the spinner is stopped at the current row count and no request is
			// sent.
			listView.stopRefreshData(list.size());
		} else {
			RequestParams params = new RequestParams();
			params.add("task.memberid", preferencesService.getAlias());
			// Always requests taskmode 4.
			params.add("task.taskmode", "4");
			params.add("pagenum", "" + currpageno);

			new SendMessagNetUti(
					getActivity(), params, MyUrl.MYTASK, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {

				@Override
				public void success(int statusCode, String message) {
					if (message != null) {
						try {
							analyticalJson(message);
							listView.setRefreshTime(new SimpleDateFormat(
									"HH:mm").format(new Date()));
							// Runs after the merge, so the list view gets the updated row count.
							listView.stopRefreshData(list.size());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Which gesture the next result "0" is merged under; set by onRefresh or onLoadMore.
	 */
	boolean refresh = false;
	boolean loadMore = false;

	@SuppressWarnings("unchecked")
	private void analyticalJson(String message) throws JSONException {
		try {

			JSONObject jsonObject = new JSONObject(message);

			// Only "0" is handled, with rows in "data"; every exception is printed and swallowed.
			String result = jsonObject.getString("result");

			if (result.equals("0")) {

				String data = jsonObject.getString("data");
				Gson gson = new Gson();
				retList = gson.fromJson(data,
						new TypeToken<List<MyTaskBean>>() {
						}.getType());

				// A refresh page replaces the rows, so an empty one clears them (tasks gone from
				// the server leave the screen) and leaves currpageno at 0. A non-empty one moves
				// to page 1.
				if (refresh) {
					list.clear();
					if (retList.size() > 0) {
						list.addAll(retList);
						if (retList != null) {
							retList.clear();
						}
						currpageno = currpageno + 1;
					}
					tagencyAdapter.notifyDataSetChanged();
				}
				else if (loadMore) {
					// Appends after the current rows; an empty page shows the no-more-data toast
					// and leaves currpageno, so the next load-more asks for the same page.
					if (retList.size() > 0) {

						list.addAll(retList);

						tagencyAdapter.notifyDataSetChanged();

						currpageno = currpageno + 1;

						if (retList != null) {
							retList.clear();
						}

					} else {
						Toast.makeText(getActivity(), "没有更多数据了",
								Toast.LENGTH_SHORT).show();
					}
				}
				// The flags are reset only for result "0". Other results show nothing and leave
				// the pending flags set; a refresh left set wins, since currpageno is already back
				// at 0.
				refresh = false;
				loadMore = false;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	public void onRefresh() {
		refresh = true;
		// Reset before load so the request asks for the first page.
		currpageno = 0;
		load();
	}

	@Override
	public void onLoadMore() {
		// currpageno is left as is, so the request asks for the page after the last one merged.
		loadMore = true;
		load();
	}

}
