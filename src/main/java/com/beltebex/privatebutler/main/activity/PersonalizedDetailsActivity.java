/*
 * Read-only detail screen for a task. onCreate takes the PersonalizedBean passed under the extra
 * key personalized, and initLoadView copies its title, price, place, time and remarks into five
 * text views of the activity_rebit layout. The bean is dereferenced without a null check, so the
 * caller must supply it.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.PersonalizedBean;

public class PersonalizedDetailsActivity extends Activity{
	//控件
	private TextView need_title_tv;//任务标题控件
	private TextView price_tv;//任务价格控件
	private TextView area_tv;//任务地址控件
	private TextView time_tv;//任务时间控件
	private TextView remake_tv;//任务备注控件
	private PersonalizedBean personalizedBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_rebit);
		// Must be read before initLoadView, which reads every field from it.
		personalizedBean=(PersonalizedBean) getIntent().getSerializableExtra("personalized");
		initLoadView();
	}
	
	/**
	 * 初始化View
	 */
	private void initLoadView() {
		need_title_tv=(TextView) findViewById(R.id.need_title_tv);
		price_tv=(TextView) findViewById(R.id.price_tv);
		area_tv=(TextView) findViewById(R.id.area_tv);
		time_tv=(TextView) findViewById(R.id.time_tv);
		remake_tv=(TextView) findViewById(R.id.remake_tv);
		
		need_title_tv.setText(personalizedBean.getTitle());
		price_tv.setText(personalizedBean.getPice());
		area_tv.setText(personalizedBean.getPlace());
		time_tv.setText(personalizedBean.getTime());
		remake_tv.setText(personalizedBean.getRemarks());
	}
	/**
	 * 返回键点击触发
	 * @param view
	 */
	public void back(View view){
		finish();
	}
	/**
	 * 点击监听
	 */
	private class MyOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// The switch has no cases, so no view id leads to any action.
			switch (v.getId()) {
			
			}
		}

	}
}
