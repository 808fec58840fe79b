/*
 * Detail screen for a TagencyBean passed under the extra key tagency. initLoadView fills five text
 * views from the bean and uses its type to decide which action button to reveal. Type 1 shows and
 * enables the finish button, type 2 the cancel button, and any other type leaves both as the
 * layout defines them.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.TagencyBean;

public class ReBitActivity extends Activity {
	// 控件
	private TextView need_title_tv;// 任务标题控件
	private TextView price_tv;// 任务价格控件
	private TextView area_tv;// 任务地址控件
	private TextView time_tv;// 任务时间控件
	private TextView remake_tv;// 任务备注控件
	private TagencyBean tagencyBean;
	private Button button_cancel; // 取消
	private Button button_finish; // 完成
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_rebit);
		// Must be present before initLoadView, which calls getType and the getters on it without a
		// null check.
		tagencyBean = (TagencyBean) getIntent().getSerializableExtra("tagency");
		initLoadView();
	}

	/**
	 * 初始化View
	 */
	private void initLoadView() {
		need_title_tv = (TextView) findViewById(R.id.need_title_tv);
		price_tv = (TextView) findViewById(R.id.price_tv);
		area_tv = (TextView) findViewById(R.id.area_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		remake_tv = (TextView) findViewById(R.id.remake_tv);
		button_cancel = (Button) findViewById(R.id.id_jobmessage_button_cancel);
		button_finish = (Button) findViewById(R.id.id_jobmessage_button_finish);

		// Each button gets its own listener instance. Because the switch on view id has no cases,
		// a tap on either button runs no action.
		button_cancel.setOnClickListener(new MyOnClickListener());
		button_finish.setOnClickListener(new MyOnClickListener());
		if (tagencyBean.getType()==1) {
			button_finish.setVisibility(View.VISIBLE);
			button_finish.setEnabled(true);
		}
		if (tagencyBean.getType()==2) {
			button_cancel.setVisibility(View.VISIBLE);
			button_cancel.setEnabled(true);
		}
		need_title_tv.setText(tagencyBean.getTitle());
		price_tv.setText(tagencyBean.getPice());
		area_tv.setText(tagencyBean.getPlace());
		time_tv.setText(tagencyBean.getTime());
		remake_tv.setText(tagencyBean.getRemarks());
	}

	/**
	 * 返回键点击触发
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * 点击监听
	 */
	private class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			}
		}

	}
}
