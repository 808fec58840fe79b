/*
 * Lists butler entries in a ListView through MyPrivateButlerFragmentAdapter, over a list that
 * setDate fills with fixed sample data. Tapping any row opens EmployerenterCenterActivity.
 * onCreate sets the activity_servicecenter layout itself, and the BaseActivity hooks
 * setContentView, init and setListener stay empty. setDate runs before initLoadView so the adapter
 * is built over a filled list.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beltebex.privatebultler.adapter.MyPrivateButlerFragmentAdapter;
import com.beltebex.privatebultler.bean.PrivateButlerBean;

import java.util.ArrayList;
import java.util.List;

public class PrivateButlerActivity extends BaseActivity{
	private ListView listView;
	private List<PrivateButlerBean> list;
	private View layoutView;
	@Override
	protected void setContentView() {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_servicecenter);
		// The list must exist before setDate adds to it.
		list=new ArrayList<PrivateButlerBean>();
		setDate();
		initLoadView();
	}
	
	/**
	 * 返回
	 * @param view
	 */
	public void back(View view){
		finish();
	}
	/**
	 * 初始化View
	 */
	private void initLoadView() {
		listView=(ListView) findViewById(R.id.id_ServiceFragment_lisrview);
		MyPrivateButlerFragmentAdapter adapter=new MyPrivateButlerFragmentAdapter(this,list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position and id are ignored, so every row opens the same screen.
				Intent intent=new Intent(PrivateButlerActivity.this,EmployerenterCenterActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Adds the same bean object twice, so both rows show identical data backed by one instance.
	 */
	private void setDate() {
		PrivateButlerBean bean1=new PrivateButlerBean();
		bean1.setImgaePath(null);
		bean1.setNickName("用户昵称");
		bean1.setPlace("太原/忻州/原平");
		bean1.setPraise("85%");
		bean1.setType("我的私人管家");
		list.add(bean1);
		list.add(bean1);
	}
	@Override
	public void init(Bundle savedInstanceState) {
		
	}
	@Override
	public void setListener() {
		
	}
}
