/*
 * Shows the details of one task, which arrives as a serialized HomeTagencyBean under the
 * "homeagency" extra, and offers three actions on it. initLoadView reads the bean, gives each of
 * the three buttons its own MyOnClickListener and fills the text views from the bean's getters.
 * The listener then opens the payment screen, opens the edit screen with the same bean, or closes
 * this screen. The bean must be present in the intent, because every field is read from it without
 * a null check.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beltebex.privatebutler.R;
import com.beltebex.privatebultler.bean.HomeTagencyBean;

/**
 * 我的任务详情
 * 
 * @ClassName: AgencyDetailsActivity
 *
 */
public class AgencyDetailsActivity extends Activity {
	private TextView title, myagency_pice, agency_address, tv_time, agency_phone,
			note_et,yusuan;
	private HomeTagencyBean mHomeTagencyBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The navigation bar is hidden before the layout is inflated.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
				);
		setContentView(R.layout.activity_agencydetails);
		
		initLoadView();
	}

	private void initLoadView() {
		mHomeTagencyBean = (HomeTagencyBean) getIntent().getSerializableExtra(
				"homeagency");
		Button moneyBtn = (Button) findViewById(R.id.id_orderdetails_money);
		Button updateBtn = (Button) findViewById(R.id.id_orderdetails_update);
		Button cancle = (Button) findViewById(R.id.id_orderdetails_cancle);
		// 结单
		moneyBtn.setOnClickListener(new MyOnClickListener());
		// 修改
		updateBtn.setOnClickListener(new MyOnClickListener());
		// 取消
		cancle.setOnClickListener(new MyOnClickListener());
		title = (TextView) findViewById(R.id.id_myagency_title);
		myagency_pice = (TextView) findViewById(R.id.id_myagency_pice);
		agency_address = (TextView) findViewById(R.id.id_agency_address);
		tv_time = (TextView) findViewById(R.id.tv_time);
		agency_phone = (TextView) findViewById(R.id.id_agency_phone);
		note_et = (TextView) findViewById(R.id.note_et);
		yusuan = (TextView) findViewById(R.id.yusuan);
		yusuan.setText("预算：");
		// A null price means no quote has been set, so a placeholder text is shown and the budget
		// label is hidden. Any non-null price, even an empty one, is shown with the label.
		if (mHomeTagencyBean.getPice() == null) {
			myagency_pice.setText("由服务商提供报价");
			yusuan.setVisibility(View.GONE);
		}else{
			myagency_pice.setText(mHomeTagencyBean.getPice());
			yusuan.setVisibility(View.VISIBLE);
		}
		title.setText(mHomeTagencyBean.getTitle());
		agency_address.setText(mHomeTagencyBean.getAddress());
		tv_time.setText(mHomeTagencyBean.getTime());
		agency_phone.setText(mHomeTagencyBean.getPhone());
		note_et.setText(mHomeTagencyBean.getNote());

	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each MyOnClickListener instance handles any of the three buttons by switching on the
			// clicked view's id.
			switch (v.getId()) {
			case R.id.id_orderdetails_money:// 结单
				// The payment screen is started with no extras here, unlike the edit screen below.
				Intent money = new Intent(AgencyDetailsActivity.this,PayMedthActivity.class);
				startActivity(money);
				break;
			case R.id.id_orderdetails_update:

				Intent updata = new Intent(AgencyDetailsActivity.this,UpdateagencyActivity.class);
				Bundle bundle = new Bundle();
				// This is the same key initLoadView reads, so the edit screen receives the bean
				// under the key this screen uses.
				bundle.putSerializable("homeagency", mHomeTagencyBean);
				updata.putExtras(bundle);
				startActivity(updata);
				break;
			case R.id.id_orderdetails_cancle:// 取消
				AgencyDetailsActivity.this.finish();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * It is public, returns void and takes a single View, which is the signature the
	 * android:onClick layout attribute needs.
	 */
	public void back(View view) {
		finish();
	}
}
