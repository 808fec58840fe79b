/*
 * Displays the same task fields from the "tagency" intent extra, using a separate layout, but
 * offers no task actions. Both buttons get a listener whose switch has only a default branch, so
 * taps do nothing. It makes no network calls and keeps no collection state.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.MyTaskBean;

public class MyDTAgencyDetailActivityType extends Activity {

	private TextView title;

	private TextView myagency_pice;

	private TextView agency_address;

	private TextView tv_time;

	private TextView agency_phone;

	private TextView note_et;

	private TextView yusuan;

	private MyTaskBean mAgencyBean;

	private Button button_cancel;

	private Button button_finish;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.my_activity_agencydetails_dt_type);
		initLoadView();
	}

	private void initLoadView() {
		mAgencyBean = (MyTaskBean) getIntent().getSerializableExtra("tagency");
		title = (TextView) findViewById(R.id.id_myagency_title);
		myagency_pice = (TextView) findViewById(R.id.id_myagency_pice);
		agency_address = (TextView) findViewById(R.id.id_agency_address);
		tv_time = (TextView) findViewById(R.id.tv_time);
		agency_phone = (TextView) findViewById(R.id.id_agency_phone);
		note_et = (TextView) findViewById(R.id.note_et);
		// Same price rule as the other detail screen: a null price shows the provider-quote text,
		// otherwise the budget prefix and value.
		if (mAgencyBean.getPrice() == null) {
			myagency_pice.setText("由服务商提供报价");
		} else {
			myagency_pice.setText("预算：" + mAgencyBean.getPrice());
		}
		title.setText(mAgencyBean.getTitle());
		agency_address.setText(mAgencyBean.getAddress());
		tv_time.setText(mAgencyBean.getEndtime());
		agency_phone.setText(mAgencyBean.getMobile());
		note_et.setText(mAgencyBean.getContents());

		button_cancel = (Button) findViewById(R.id.id_jobmessage_button_cancel);
		button_finish = (Button) findViewById(R.id.id_jobmessage_button_finish);

		// There is no status check here, so the buttons' visibility and labels come only from the
		// layout.
		button_cancel.setOnClickListener(new MyOnClickListener());
		button_finish.setOnClickListener(new MyOnClickListener());

	}



	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {


			default:
				break;
			}
		}

	}



	/**
	 * Public with a View parameter for a layout onClick binding. It is the only action this screen
	 * handles.
	 */
	public void back(View v) {
		finish();
	}

}
