/*
 * Shows a withdrawal-to-card form. The Moneybean from the "tixianmoney" extra supplies the bank
 * name, the card tail and the unused balance. Submit checks the typed amount against that balance,
 * then posts the member alias and the amount to the withdrawal URL. A "0" result opens
 * MySelfActivity and closes this screen. init needs setContentView to have run first, because its
 * listener goes on the button found there.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.privatebultler.bean.Moneybean;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.CommonUtil;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CommincardActivity extends BaseActivity{
	private Button id_completecardinfo = null;
	private TextView card_name;
	private TextView tail_number;
	private TextView money_id;
	private TextView amount_et;
	private TextView id_amount_submission;
	private PreferencesService preferencesService = null;
	private Moneybean mMoneybean=null;
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_commincard);
		preferencesService = new PreferencesService(this);
		// This bean is used in the very next lines, so the starting intent must carry it.
		mMoneybean=(Moneybean)getIntent().getSerializableExtra("tixianmoney");
		card_name = (TextView)findViewById(R.id.card_name);
		tail_number = (TextView)findViewById(R.id.tail_number);
		money_id = (TextView)findViewById(R.id.money_id);
		amount_et = (TextView)findViewById(R.id.amount_et);
		id_amount_submission = (Button)findViewById(R.id.id_amount_submission);
		card_name.setText(mMoneybean.getBankname());
		tail_number.setText("尾号"+CommonUtil.formatCardEndFour(mMoneybean.getBankaccountno()));
		// The unused amount is shown as the raw string. The submit check later parses the same
		// string as a double.
		money_id.setText("最多可提"+mMoneybean.getAmountunused());

	}

	@Override
	public void init(Bundle bundle) {
		id_amount_submission.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
					// Both strings are read as decimal numbers; an amount that is not a number asks
					// for one. The limit itself is allowed: with 100 unused, 100 submits and 101
					// shows the low-balance toast.
					try {
						if (Double.parseDouble(amount_et.getText().toString()) <= Double.parseDouble(mMoneybean.getAmountunused())) {
							sendbankcard();
						}else {
							Toast.makeText(CommincardActivity.this, "您的余额不足请选择其他方式", Toast.LENGTH_SHORT).show();
						}
					} catch (NumberFormatException e) {
						Toast.makeText(CommincardActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
					}

			}
		});
	}

	@Override
	public void setListener() {
	}

	public void back(View v){
		finish();
	}
	//提交
	private void sendbankcard() {
		// The request carries the amount as the typed text, not as the parsed number, so "100.0"
		// is sent as written.
		RequestParams params = new RequestParams();
		params.add("user.alias", preferencesService.getAlias());
		params.add("user.amount", amount_et.getText().toString());
		new SendMessagNetUti(this,params,MyUrl.CONFIRMWITHFRAW,true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
			@Override
			public void success(int statusCode, String info) {
				// A null reply is ignored. A reply that is not JSON, or that lacks "result", only
				// prints a stack trace, and the user sees nothing.
				if (info != null) {
					try {
						analyticalJson(info);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}	
	private void analyticalJson(String info) throws JSONException {
		Log.d("", "======tixiancard======="+info);
		JSONObject jsonobject = new JSONObject(info);
		String result = jsonobject.getString("result");
		// Result "0" counts as success. "1" and "2" show parameter-error and server-error toasts,
		// and any other code shows nothing.
		if (result.equals("0")) {
			Toast.makeText(this, "提现金额成功", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(CommincardActivity.this, MySelfActivity.class);
			startActivity(intent);
			finish();
		}else {
			if (result.equals("1")) {
				Toast.makeText(this, "参数有误", Toast.LENGTH_SHORT).show();
			}else if (result.equals("2")) {
				Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
