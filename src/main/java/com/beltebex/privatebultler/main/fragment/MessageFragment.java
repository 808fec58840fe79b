/*
 * Shows the member's messages in a pull-to-refresh list. Pull-down and load-more both call
 * setDate, which posts the member id from preferences to MyUrl.SEEMSG. The reply handler parses
 * the rows and uses the refresh and loadMore flags to choose how to update the list shared with
 * the adapter. Each resume asks the list view to start a refresh.
 */
package com.beltebex.privatebultler.main.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebultler.adapter.MessageFragmentAdapter;
import com.beltebex.privatebultler.bean.MessageBean;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebutler.main.activity.R;
import com.loopj.android.http.RequestParams;
import com.elvodex.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private View layoutView;
	private PreferencesService preferencesService = null;// 偏好数据处理类
	/**
	 * The same list object is handed to the adapter, so rows change by editing this list in place
	 * and then notifying the adapter.
	 */
	private List<MessageBean> list = new ArrayList<MessageBean>();// 消息数据
	private XListView listView;
	private List<MessageBean> retList = null;
	private Handler handler;
	private Handler mHandler;
	private static int refreshCnt = 0;
	/**
	 * These flags record which gesture started the pending request; the reply handler reads them
	 * to pick its branch.
	 */
	boolean refresh = false;
	boolean loadMore = false;
	MessageFragmentAdapter adapter = null;
	/**
	 * Reset to 0 by pull-down and raised by one for each nonempty reply; setDate does not send it
	 * with the request.
	 */
	int currpageno = 0;

	/**
	 * Stores the index twice, in the arguments bundle under "index" and through setIndex.
	 */
	public static BaseFragment newInstance(int index) {
		BaseFragment fragment = new MessageFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		fragment.setIndex(index);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_message, null);
		preferencesService = new PreferencesService(getActivity());// 初始化偏好数据处理类
		listView = (XListView) layoutView.findViewById(R.id.id_messagelist_list);// 初始化数据列表
		listView.setPullLoadEnable(true);// 设置是否可以刷新和加载更多
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// The counter is reset before the request so the refresh branch starts counting
				// from zero again.
				currpageno = 0;
				refresh = true;
				setDate();
				listView.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				loadMore = true;
				setDate();
				listView.stopLoadMore();
			}
		});
		adapter = new MessageFragmentAdapter(getActivity(), list);// 初始化Adapter
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return layoutView;
	}

	private void setDate() {

		// Drops the rows kept from the previous reply before a new request is sent.
		if (retList != null) {
			retList.clear();
		}

		RequestParams params = new RequestParams();// 设置请求参数
		// The request carries only the member id read from preferences, with no page number.
		params.add("memberid", preferencesService.getAlias());
		// 发送请求，获取返回的数据
		new SendMessagNetUti(getActivity(), params,
				MyUrl.SEEMSG, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
			@Override
			public void success(int i, String message) {
				try {
					if (message != null) {
						Log.d("=========", "===========message11111=============="
								+ message);
						JSONObject jsonObject = new JSONObject(message);
						String result = jsonObject.getString("result");
						// Only result "0" is handled. For any other result or a null message,
						// refresh and loadMore keep their values; with both set, the refresh
						// branch alone handles the next reply.
						if (result.equals("0")) {
							String data = jsonObject.getString("data");
							// fastjson turns the "data" array into MessageBean objects, replacing
							// retList with a new list.
							retList = JSON.parseArray(data, MessageBean.class);
							if(refresh ){
								// An empty reply during a refresh leaves the rows already shown
								// untouched.
								if (retList.size() > 0) {
									list.clear();
									list.addAll(retList);
									adapter.notifyDataSetChanged();
									if (retList != null) {
										retList.clear();
									}
									currpageno++;
								}
								listView.stopRefresh();
							} else if (loadMore) {
								if (retList.size() > 0) {
									// This branch also clears before adding, so the view shows
									// only the latest reply: with 10 rows shown and 5 returned, 5
									// remain.
									list.clear();
									list.addAll(retList);
									adapter.notifyDataSetChanged();
									currpageno++;
									if (retList != null) {
										retList.clear();
									}
								} else {
									// The "no more data" toast is shown only for an empty
									// load-more reply, never for an empty refresh.
									Toast.makeText(getActivity(), "没有更多数据了",
											Toast.LENGTH_SHORT).show();
								}
							}

							// Both flags are cleared only after a result "0" reply has been
							// handled.
							refresh = false;
							loadMore = false;

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// A refresh is started on every resume, so returning to the screen reloads the list.
		listView.startRefresh();
	}

}
