/*
 * Shows a task passed in the launching intent under the "shopservice" extra, using its own layout
 * and making no network requests. onCreate sets the layout before calling initLoadView, because
 * every findViewById there looks up views in that layout. initLoadView copies the bean's fields
 * into the text views and attaches listeners to the two buttons.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.MyTaskBean;

public class MyDTShopserviceDetailActivityType extends Activity {
	private TextView title;
	private TextView money;
	private TextView shangping_price;
	private TextView address;
	private TextView jiaofuaddress;
	private TextView phone;
	private TextView ramk;
	private TextView tv_time;
	private TextView yusuan;
	private MyTaskBean mAgencyBean;
	private Button button_cancel;
	private Button button_finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.my_activity_shopdetails_dt_type);
		this.initLoadView();
	}

	private void initLoadView() {
		// The intent must hold a MyTaskBean under "shopservice". If it is missing, the bean is
		// null and the first getter call throws.
		mAgencyBean = (MyTaskBean) this.getIntent().getSerializableExtra(
				"shopservice");
		title = (TextView) findViewById(R.id.title);
		money = (TextView) findViewById(R.id.money);
		shangping_price = (TextView) findViewById(R.id.shangping_price);
		address = (TextView) findViewById(R.id.address);
		jiaofuaddress = (TextView) findViewById(R.id.jiaofuaddress);
		phone = (TextView) findViewById(R.id.phone);
		ramk = (TextView) findViewById(R.id.ramk);
		tv_time = (TextView) findViewById(R.id.tv_time);
		// A null price shows 由服务商提供报价 instead of a budget; a price of "150" shows 预算：150.
		if (mAgencyBean.getPrice() == null) {
			money.setText("由服务商提供报价");
		} else {
			money.setText("预算：" + mAgencyBean.getPrice());
		}

		title.setText(mAgencyBean.getTitle());
		shangping_price.setText(mAgencyBean.getGoodsprice());

		address.setText(mAgencyBean.getAddress());
		jiaofuaddress.setText(mAgencyBean.getDeliveryplace());
		tv_time.setText(mAgencyBean.getEndtime());
		phone.setText(mAgencyBean.getMobile());
		ramk.setText(mAgencyBean.getContents());

		button_cancel = (Button) findViewById(R.id.id_jobmessage_button_cancel);
		button_finish = (Button) findViewById(R.id.id_jobmessage_button_finish);
		button_cancel.setOnClickListener(new MyOnClickListener());
		button_finish.setOnClickListener(new MyOnClickListener());
	}

	private class MyOnClickListener implements View.OnClickListener {

		public MyOnClickListener() {
		}

		public void onClick(View v) {
			switch (v.getId()) {
			}
		}
	}

	// 返回上一界面
	public void back(View view) {
		// Public with a View parameter, which is the shape Android needs for a layout onClick
		// handler.
		finish();
	}
}
