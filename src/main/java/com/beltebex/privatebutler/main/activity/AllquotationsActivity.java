/*
 * Shows the pages of quotations submitted for one task, whose id arrives as the "taskid" extra.
 * The pull-to-refresh list calls onRefresh or onLoadMore. Both call load, which posts the task id
 * and the current page number and passes the reply to analyticalJson. currpageno is shared state:
 * a refresh resets it to 0, which makes the next successful reply replace the list instead of
 * adding to it, and each non-empty page moves it forward by one.
 */
package com.beltebex.privatebutler.main.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebutler.R;
import com.beltebex.privatebultler.adapter.AllquotationsAdapter;
import com.beltebex.privatebultler.bean.AllquotationsBean;
import com.beltebex.privatebultler.util.KJListView;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.NetUtil;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.UIUtil;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已报价列表
 *
 */

public class AllquotationsActivity extends BaseActivity implements
		KJListView.KJListViewListener, View.OnClickListener {
	private KJListView listView;
	private int currpageno = 0;// 当前页
	private List<AllquotationsBean> list;
	public List<AllquotationsBean> retList;

	public String taskid = null;
	public AllquotationsAdapter allquotationsAdapter = null;

	@Override
	protected void setContentView() {
		// The list must exist before the adapter is built, because the adapter is given this same
		// instance and reads the rows later added to it.
		list=new ArrayList<>();
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
				);
		setContentView(R.layout.activity_allquotations);
		// The starting intent must carry extras containing a taskid; getExtras returns null when
		// there are none.
		taskid = getIntent().getExtras().getString("taskid");
		listView = (KJListView) findViewById(R.id.id_allquotations_lisrview);
		allquotationsAdapter = new AllquotationsAdapter(this, list);
		listView.setAdapter(allquotationsAdapter);
		listView.setKJListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
		listView.startRefresh();
	}

	@Override
	public void init(Bundle savedInstanceState) {

	}

	@Override
	public void setListener() {
	}

	public void back(View view) {
		finish();
	}

	@Override
	public void onRefresh() {
		// The page is reset to 0, and analyticalJson clears the list when it sees page 0.
		currpageno = 0;
		load();
	}

	@Override
	public void onLoadMore() {
		load();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:
			load();
			break;

		default:
			break;
		}
	}

	private void load() {
		// When there is no connection, only a toast is shown and no request is sent.
		if (NetUtil.getConnectState(AllquotationsActivity.this) == NetUtil.NetWorkState.NONE) {
			UIUtil.showToast(
					AllquotationsActivity.this,
					AllquotationsActivity.this.getResources().getString(
							R.string.netiswrong));
		} else {
			RequestParams params = new RequestParams();
			params.add("task.taskid", taskid);
			params.add("pagenum", currpageno + "");
			new SendMessagNetUti(AllquotationsActivity.this, params,
					MyUrl.SELLALLTASKD, true)
					.setCallBack(new SendMessagNetUti.SendMessageCallBack() {

						@Override
						public void success(int i, String message) {
							Log.i("", message
									+ "-----雇佣的所有信息----------message--------------------------");
							if (message != null) {
								try {
									analyticalJson(message);
									listView.setRefreshTime(new SimpleDateFormat(
											"HH:mm").format(new Date()));
									// The total row count is passed after the reply has been
									// merged into list.
									listView.stopRefreshData(list.size());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

					});
		}
	}

	private void analyticalJson(String message) throws JSONException {
		try {
			JSONObject jsonObject = new JSONObject(message);
			// Any result other than "0" leaves both the list and the page number unchanged.
			if (jsonObject.getString("result").equals("0")) {
				String data = jsonObject.getString("data");
				retList = JSON.parseArray(data, AllquotationsBean.class);
				// The clear comes before the size check, so a refresh that returns an empty page
				// leaves the list empty. For example, a refresh returning 10 rows clears the list,
				// adds 10 and sets the page to 1. A following load that returns 0 rows adds
				// nothing and keeps the page at 1, so the next load asks for page 1 again.
				if (currpageno == 0)
					list.clear();
				if (retList.size() > 0) {
					list.addAll(retList);
					allquotationsAdapter.notifyDataSetChanged();
					currpageno++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
