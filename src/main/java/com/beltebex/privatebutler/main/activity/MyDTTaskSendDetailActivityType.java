/*
 * Shows a hosted task from the MyTaskBean in the intent extra "takesend" on a read-only detail
 * screen. onCreate hides the navigation bar, sets the layout and calls initLoadView. That method
 * copies the bean's fields into the text views and attaches a listener to the two bottom buttons.
 * Unlike the sent-task screen, it sends no network requests and never checks the task status.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.MyTaskBean;

/**
 * @description:我的点滴-我的任务-托管任务
 */
public class MyDTTaskSendDetailActivityType extends Activity {
	private TextView title, money, inputaddress, input_phonenumber,
			outaddress, outphonenumber, ramk, tv_time, tv_time1;
	private TextView yusuan;
	private MyTaskBean mAgencyBean;
	private Button button_cancel;
	private Button button_finish;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏底部虚拟按键
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.my_acitivty_takedelivery_details_dt_type);
		initLoadView();
	}

	/**
	 * 初始化，加载组件
	 */
	private void initLoadView() {
		// The extra must be present: every later setText call reads from this bean.
		mAgencyBean = (MyTaskBean) getIntent().getSerializableExtra("takesend");
		title = (TextView) findViewById(R.id.title);
		money = (TextView) findViewById(R.id.money);
		inputaddress = (TextView) findViewById(R.id.inputaddress);
		input_phonenumber = (TextView) findViewById(R.id.input_phonenumber);
		outaddress = (TextView) findViewById(R.id.outaddress);
		outphonenumber = (TextView) findViewById(R.id.outphonenumber);
		ramk = (TextView) findViewById(R.id.ramk);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time1 = (TextView) findViewById(R.id.tv_time1);

		// With no price the screen shows that the provider will quote, and otherwise it shows
		// "预算：" followed by the price.
		if (mAgencyBean.getPrice() == null) {
			money.setText("由服务商提供报价");
		} else {
			money.setText("预算：" + mAgencyBean.getPrice());
		}

		title.setText(mAgencyBean.getTitle());
		inputaddress.setText(mAgencyBean.getSjplace());
		input_phonenumber.setText(mAgencyBean.getSjmobile());
		outaddress.setText(mAgencyBean.getQjplace());
		outphonenumber.setText(mAgencyBean.getQjmobile());
		ramk.setText(mAgencyBean.getContents());
		tv_time.setText(mAgencyBean.getSjtime());
		tv_time1.setText(mAgencyBean.getQjtime());

		button_cancel = (Button) findViewById(R.id.id_jobmessage_button_cancel);
		button_finish = (Button) findViewById(R.id.id_jobmessage_button_finish);
		

		button_cancel.setOnClickListener(new MyOnClickListener());
		button_finish.setOnClickListener(new MyOnClickListener());
	}

	
	
	private class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.id_jobmessage_button_cancel:
				break;
			case R.id.id_jobmessage_button_finish:
				break;

			}

		}

	}

	/**
	 * Closes the screen; a layout can call it through android:onClick.
	 */
	public void back(View view) {
		this.finish();
	}

}
