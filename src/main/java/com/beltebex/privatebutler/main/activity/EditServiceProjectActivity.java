/*
 * Lets the user sort service tags between two grids: a tap in the upper grid moves that tag down,
 * and a tap in the lower grid moves the matching tags up. Both grids read from the static lists in
 * DateCache, so the arrangement is shared with other code that uses those lists and outlives this
 * screen. The Temp lists are only scratch space for each move and are emptied afterwards.
 * Finishing joins the upper tags' names with commas and posts them under the stored alias, then
 * closes with result code 1003 on a "0" reply.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.beltebex.privatebultler.adapter.ServiceProjectViewAdapter;
import com.beltebex.privatebultler.bean.ServiceTags;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.view.MyGridView;
import com.loopj.android.http.RequestParams;
import com.tandong.swichlayout.SwitchLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 描述:编辑服务项目标签
 * **/
public class EditServiceProjectActivity extends BaseActivity {
	public MyGridView topGridView; // 上面的项目标签
	public MyGridView buttomGridView; // 下面的项目标签
	private PreferencesService preferencesService = new PreferencesService(this);

	@Override
	protected void setContentView() {
		// The shared lists are created only when absent, so tags already cached survive a
		// reopening of the screen; the scratch lists are always replaced.
		if (DateCache.topList == null) {
			DateCache.topList = new ArrayList<ServiceTags>();
		}
		if (DateCache.buttomList == null) {
			DateCache.buttomList = new ArrayList<ServiceTags>();
		}
		DateCache.topListTemp = new ArrayList<ServiceTags>();
		DateCache.buttomListTemp = new ArrayList<ServiceTags>();		
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // 隐藏导航栏
		setContentView(R.layout.activity_editserviceproject);
		// Plays the slide-in from the bottom; close and a successful finish play the matching
		// slide-out.
		SwitchLayout.getSlideFromBottom(EditServiceProjectActivity.this, false,
				null);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// 实例化控件
		topGridView = (MyGridView) findViewById(R.id.id_edsp_gridview_top);
		buttomGridView = (MyGridView) findViewById(R.id.id_edsp_gridview_buttom);
		// 点击上面Gridview的监听事件
		topGridView.setOnItemClickListener(new TopOnItemClickListener());
		// 点击下面Gridview的监听事件
		buttomGridView.setOnItemClickListener(new ButtomOnItemClickListener());
		// 初始化Adapter
		if (DateCache.topList != null) {
			topGridView.setAdapter(new ServiceProjectViewAdapter(
					EditServiceProjectActivity.this, DateCache.topList));
		}
		if (DateCache.buttomList != null) {
			buttomGridView.setAdapter(new ServiceProjectViewAdapter(
					EditServiceProjectActivity.this, DateCache.buttomList));
		}
	}

	@Override
	public void setListener() {

	}

	/****
	 * 点击上面的项目标签，将其移到下面的列表
	 * **/
	public class TopOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tapped tag comes from the grid's current adapter, which was built over
			// DateCache.topList.
			ServiceTags serviceProject = (ServiceTags) (parent.getAdapter())
					.getItem(position);
			if (DateCache.topList != null) {
				// Rebuilds topList without each entry whose name is the same String object as the
				// tapped tag's, since != compares references; the tapped tag is then appended once
				// to buttomList.
				for (int i = 0; i < DateCache.topList.size(); i++) {
					ServiceTags st = DateCache.topList.get(i);
					if (st.getIname() != serviceProject.getIname()) {
						DateCache.topListTemp.add(st);
					}
				}
				DateCache.buttomList.add(serviceProject);
				// topList is cleared and refilled in place rather than replaced, so every holder
				// of this list sees the change.
				DateCache.topList.clear();
				for (int i = 0; i < DateCache.topListTemp.size(); i++) {
					ServiceTags st = DateCache.topListTemp.get(i);
					DateCache.topList.add(st);
				}
				// Both grids get new adapters after each move, so each grid shows its list as it
				// now stands.
				ServiceProjectViewAdapter adapter = new ServiceProjectViewAdapter(
						EditServiceProjectActivity.this, DateCache.topList);
				topGridView.setAdapter(adapter); // 这一步是必须要有的,不然不会有数据显示啊
				adapter.notifyDataSetChanged();
				ServiceProjectViewAdapter adapterbu = new ServiceProjectViewAdapter(
						EditServiceProjectActivity.this, DateCache.buttomList);
				buttomGridView.setAdapter(adapterbu); // 这一步是必须要有的,不然不会有数据显示啊
				adapterbu.notifyDataSetChanged();
				// Emptying the scratch list keeps the next move from reusing stale entries.
				DateCache.topListTemp.clear();
			}
		}

	}

	/****
	 * 点击下面的项目标签，将其移到上面的列表
	 * 
	 * */
	private class ButtomOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ServiceTags serviceProject = (ServiceTags) (parent.getAdapter())
					.getItem(position);
			if (DateCache.buttomList != null) {
				for (int i = 0; i < DateCache.buttomList.size(); i++) {
					ServiceTags st = DateCache.buttomList.get(i);
					// Unlike the upper grid, each matching entry is added to topList inside the
					// loop, so every entry that shares the tapped name object moves up.
					if (st.getIname() != serviceProject.getIname()) {
						DateCache.buttomListTemp.add(st);
					} else {
						DateCache.topList.add(serviceProject);
					}
				}
				DateCache.buttomList.clear();
				for (int i = 0; i < DateCache.buttomListTemp.size(); i++) {
					ServiceTags st = DateCache.buttomListTemp
							.get(i);
					DateCache.buttomList.add(st);
				}
				ServiceProjectViewAdapter adapterTop = new ServiceProjectViewAdapter(
						EditServiceProjectActivity.this, DateCache.topList);
				topGridView.setAdapter(adapterTop); // 这一步是必须要有的,不然不会有数据显示啊
				adapterTop.notifyDataSetChanged();
				ServiceProjectViewAdapter adapterbu = new ServiceProjectViewAdapter(
						EditServiceProjectActivity.this, DateCache.buttomList);
				buttomGridView.setAdapter(adapterbu); // 这一步是必须要有的,不然不会有数据显示啊
				adapterbu.notifyDataSetChanged();
				DateCache.buttomListTemp.clear();
			}

		}

	}

	public void finishOnclick(View view)// 完成：提交上面的标签
	{
		// Names are joined with commas and no trailing comma: tags A, B and C give "A,B,C".
		String labels = "";
		for (int i = 0; i < DateCache.topList.size(); i++) {
			ServiceTags st = DateCache.topList.get(i);
			String s = st.getIname();
			if (i == DateCache.topList.size() - 1) {
				labels = labels + s;
			} else {
				labels = labels + s + ",";
			}
		}
		// When the top list is empty, labels is still the empty literal and nothing is sent.
		if (labels != "") {
			RequestParams params = new RequestParams();
			params.add("shop.memberid", preferencesService.getAlias());
			params.add("tags", labels);
			new SendMessagNetUti(this, params, MyUrl.UPDATETAGE, true)
					.setCallBack(new SendMessagNetUti.SendMessageCallBack() {

						@Override
						public void success(int code, String body) {
							JSONObject bodyobj;
							try {
								if (body != null) {
									bodyobj = new JSONObject(body);
									String result = bodyobj
											.getString("result");
									// On "0", result code 1003 is set and the screen slides out;
									// any other reply or a JSON error leaves it open.
									if (result.equals("0")) {
										Intent intent = new Intent();
										setResult(1003, intent);
										SwitchLayout
												.getSlideToBottom(
														EditServiceProjectActivity.this,
														true, null);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	public void close(View view)// 关闭
	{
		// Slides out without setting 1003; tag moves already made stay in DateCache.
		SwitchLayout.getSlideToBottom(EditServiceProjectActivity.this, true,
				null);

	}

}
