/*
 * Shows a member's comments as a paged pull-to-refresh list. The member id comes from the intent
 * extra keyed CommentActivity. Each load posts that id with the current page number to
 * GETMYALLCOMMENTS, and getWebDate parses the data array with fastjson into the list behind
 * AllCommnetAdapter. Refresh resets to page 0 and replaces the list, while load-more and the more
 * button append the next page.
 */
package com.beltebex.privatebutler.main.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebutler.R;
import com.beltebex.privatebultler.adapter.AllCommnetAdapter;
import com.beltebex.privatebultler.bean.Commentbean;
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
 * 评论的activit
 *
 */
public class CommentActivity extends FragmentActivity implements KJListView.KJListViewListener,View.OnClickListener{

	private KJListView listView = null;
	private List<Commentbean> list = new ArrayList<>();
	private String memberid = null;
	/**
	 * Next page to request; it advances only after a page that returned items, so after an empty
	 * page the next load-more asks for the same page again.
	 */
	private int currpageno = 0;
	private List<Commentbean> retList = null;
	private AllCommnetAdapter adapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_comment);
		// getExtras must be non-null, so the starting intent has to carry at least one extra.
		memberid = this.getIntent().getExtras().getString("CommentActivity");
		initLoadView();
	}
	private void initLoadView() {
		listView = (KJListView) findViewById(R.id.id_comment_listview);
		adapter = new AllCommnetAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setKJListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
		listView.startRefresh();
	}
	private void load() {
		RequestParams params = null;
		// With no connection a toast is shown, no request is made, and the list's refresh state is
		// left as it is.
		if (NetUtil.getConnectState(this) == NetUtil.NetWorkState.NONE) {
			UIUtil.showToast(CommentActivity.this, getResources().getString(R.string.netiswrong));
		}else{
			params = new RequestParams();
			Log.i("",memberid+"------所有评价-----memberid----------------");
			params.add("memberid", memberid);
			params.add("pagenum", "" + currpageno);
			new SendMessagNetUti(CommentActivity.this, params, MyUrl.GETMYALLCOMMENTS, true)
					.setCallBack(new SendMessagNetUti.SendMessageCallBack() {
						@Override
						public void success(int i, String message) {
							try {
								getWebDate(message);
								listView.setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
								// stopRefreshData receives the total number of items loaded so
								// far, across all pages.
								listView.stopRefreshData(list.size());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
	private void getWebDate(String message)throws JSONException {
		Log.i("",message+"----评论--------------------");
		JSONObject jsonObject = new JSONObject(message);
		if(jsonObject.getString("result").equals("0")){
			String data=jsonObject.getString("data");
			retList = JSON.parseArray(data,Commentbean.class);
			// Page 0 means a refresh, so old rows are dropped before the new page is added.
			if (currpageno == 0) {
				list.clear();
			}
			if (retList.size() > 0) {
				list.addAll(retList);
				adapter.notifyDataSetChanged();
				currpageno++;
			}
		}
		else{
			// Any result other than 0 shows an error toast and leaves both the list and the page
			// number untouched.
			Toast.makeText(CommentActivity.this,"数据出错",Toast.LENGTH_SHORT).show();
		}
	}

	/**退出*/
	public void back(View view) {
		finish();
	}
	@Override
	public void onRefresh() {
		// Reset before loading so getWebDate treats the reply as a first page and replaces the
		// list.
		currpageno = 0;
		load();
	}
	@Override
	public void onLoadMore() {
		load();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.more:
				load();
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		listView.startRefresh();
	}

}
