/*
 * Shows a TakeSendBean passed under the takesend extra in the activity_rebit layout. onCreate
 * reads the bean first, and then initLoadView binds five labels and fills them from its title,
 * price, place, time and remarks.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.TakeSendBean;

/**
 * 取送工作详情
 */
public class TakeSendDetailsActivity extends Activity {

	private TextView need_title_tv;
	private TextView price_tv;
	private TextView area_tv;
	private TextView time_tv;
	private TextView remake_tv;
	private TakeSendBean takeSendBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_rebit);
		
		// This must come before initLoadView, which calls the bean's getters; if the extra is
		// missing, those calls throw.
		takeSendBean = (TakeSendBean) getIntent().getSerializableExtra(
				"takesend");

		initLoadView();
	}

	private void initLoadView() {
		need_title_tv = (TextView) findViewById(R.id.need_title_tv);
		price_tv = (TextView) findViewById(R.id.price_tv);
		area_tv = (TextView) findViewById(R.id.area_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		remake_tv = (TextView) findViewById(R.id.remake_tv);

		need_title_tv.setText(takeSendBean.getTitle());
		price_tv.setText(takeSendBean.getPice());
		area_tv.setText(takeSendBean.getPlace());
		time_tv.setText(takeSendBean.getTime());
		remake_tv.setText(takeSendBean.getRemarks());

	}

	public void back(View view) {
		finish();
	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:

			}

		}

	}

}
