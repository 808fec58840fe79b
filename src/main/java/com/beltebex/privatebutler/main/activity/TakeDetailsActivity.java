/*
 * Shows a pick-up-and-delivery task from the HomeTakesendBean passed under the hometakesend extra,
 * read only. An empty money value shows the provider-quote text instead of a budget. Update passes
 * the same bean on to UpdatetakesendActivity, pay opens PayMedthActivity, and cancel or back close
 * the screen.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.HomeTakesendBean;
import com.beltebex.privatebultler.util.SharedPrefUtil;

public class TakeDetailsActivity extends BaseActivity {

	private TextView title;
	private TextView money;
	private TextView inputaddress;
	private TextView input_phonenumber;
	private TextView outaddress;
	private TextView outphonenumber;
	private TextView tv_time;
	private TextView tv_time1;
	private View views = null;
	private TextView yusuan;
	private HomeTakesendBean mHomeTakesendBean;
	private TextView service_pice;
	private TextView ramk;
	private String workdate;

	@Override
	protected void setContentView() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.acitivty_takedelivery_details);
		mSharedPrefUtil = new SharedPrefUtil(TakeDetailsActivity.this,
				"loginUserSharedPref");
	}

	@Override
	public void init(Bundle savedInstanceState) {

		// This extra must be present: a missing bean, or a null money value, makes init throw at
		// the money check below.
		mHomeTakesendBean = (HomeTakesendBean) getIntent().getSerializableExtra(
				"hometakesend");

		title = (TextView) findViewById(R.id.title);
		money = (TextView) findViewById(R.id.money);
		inputaddress = (TextView) findViewById(R.id.inputaddress);
		input_phonenumber = (TextView) findViewById(R.id.input_phonenumber);
		outaddress = (TextView) findViewById(R.id.outaddress);
		outphonenumber = (TextView) findViewById(R.id.outphonenumber);
		ramk = (TextView) findViewById(R.id.ramk);
		yusuan = (TextView) findViewById(R.id.yusuan);
		yusuan.setText("预算：");

		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time1 = (TextView) findViewById(R.id.tv_time1);

		Button moneys=(Button) findViewById(R.id.id_orderdetails_money);
		Button update = (Button) findViewById(R.id.id_orderdetails_update);
		Button cancle = (Button) findViewById(R.id.id_orderdetails_cancle);
		update.setOnClickListener(new MyOnClickListener());
		cancle.setOnClickListener(new MyOnClickListener());
		moneys.setOnClickListener(new MyOnClickListener());

		// Only the setText right below belongs to the else; the indented lines after it run in
		// both cases. An empty string shows the provider-quote text and hides the budget label.
		if (mHomeTakesendBean.getMoney().equals("")) {
			money.setText("    由服务商提供报价");
			yusuan.setVisibility(View.GONE);
		}else
			money.setText(mHomeTakesendBean.getMoney());

			title.setText(mHomeTakesendBean.getTitle());
			inputaddress.setText(mHomeTakesendBean.getInputaddress());
			input_phonenumber.setText(mHomeTakesendBean.getInputphonenumber());
			outaddress.setText(mHomeTakesendBean.getOutaddress());
			outphonenumber.setText(mHomeTakesendBean.getOutphonenumber());
			ramk.setText(mHomeTakesendBean.getNote());
			tv_time.setText(mHomeTakesendBean.getInttime());
			tv_time1.setText(mHomeTakesendBean.getOuttime());
		
	}

	@Override
	public void setListener() {

	}

	public void back(View view) {
		finish();
	}

	/**
	 * One listener class handles all three buttons by view id. Update forwards the bean under the
	 * same key this screen reads, and pay starts PayMedthActivity with no extras.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_orderdetails_update:
				Intent intent1 = new Intent(TakeDetailsActivity.this,
						UpdatetakesendActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("hometakesend", mHomeTakesendBean);
				intent1.putExtras(bundle);
				startActivity(intent1);

				break;
			case R.id.id_orderdetails_cancle:
				finish();
				break;
			case R.id.id_orderdetails_money:
				Intent intent = new Intent(TakeDetailsActivity.this,
						PayMedthActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	}

}
