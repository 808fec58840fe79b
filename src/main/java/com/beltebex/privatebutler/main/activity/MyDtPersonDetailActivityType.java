/*
 * Shows the same task fields as MyDtPersonDetailActivity, read from the "personalized" extra, in a
 * separate layout. It makes no network calls and has no favorite toggle. Both buttons get a
 * listener whose switch has only a default branch, so tapping them does nothing.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.MyTaskBean;
import com.beltebex.privatebutler.R;

public class MyDtPersonDetailActivityType extends Activity{
	private MyTaskBean mAgencyBean;
	private TextView id_title,id_yusuan,id_address,agency_phone,tv_time,id_ramk;
	private Button button_cancel,button_finish;
	
	private TextView yusuan;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.my_activity_agencydetails_dt_type);
		initLoadView();
	}

	private void initLoadView() {
		// The extra must hold a MyTaskBean; it is dereferenced below without a null check.
		mAgencyBean = (MyTaskBean) getIntent().getSerializableExtra("personalized");
		yusuan = (TextView) findViewById(R.id.yusuan);
		yusuan.setText("预算：");
		id_title = (TextView) findViewById(R.id.id_myagency_title);
		id_yusuan = (TextView) findViewById(R.id.id_myagency_pice);
		id_address = (TextView) findViewById(R.id.id_agency_address);
		agency_phone = (TextView) findViewById(R.id.id_agency_phone);
		tv_time = (TextView) findViewById(R.id.tv_time);
		id_ramk = (TextView) findViewById(R.id.note_et);
		// A null price shows the provider-quote text; otherwise the price follows a budget prefix.
		if(mAgencyBean.getPrice()==null){
			id_yusuan.setText("由服务商提供报价");
		}else{
		id_yusuan.setText("预算："+mAgencyBean.getPrice());
		}
		id_title.setText(mAgencyBean.getTitle());
		id_address.setText(mAgencyBean.getAddress());
		tv_time.setText(mAgencyBean.getEndtime());
		agency_phone.setText(mAgencyBean.getMobile());
		id_ramk.setText(mAgencyBean.getContents());
		button_cancel=(Button) findViewById(R.id.id_jobmessage_button_cancel);
		button_finish=(Button) findViewById(R.id.id_jobmessage_button_finish);
		
		button_cancel.setOnClickListener(new MyOnClickListener());
		button_finish.setOnClickListener(new MyOnClickListener());
	}
	
	/**
	 * With only a default case, every click falls through, whichever button was pressed.
	 */
	private class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
			
		}
		
	}
	
/**
 * Public with a View parameter so it can serve as a click handler; it closes the screen.
 */
public void back(View view) {
		
		finish();
	}
}
