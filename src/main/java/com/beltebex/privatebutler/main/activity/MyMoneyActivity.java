/*
 * Wallet screen that fetches the balance, bank card and transaction history again from the
 * withdraw endpoint each time it resumes. The reply's data object is read twice. Once it is parsed
 * whole into mMoneybean for the balance and card line. Once it is read as JSON to take the
 * optional list into the list that MoneyAdapter renders. The withdraw button depends on
 * mMoneybean, so it does nothing until the first successful reply.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebultler.bean.Moneybean;
import com.beltebex.privatebultler.bean.MyMoneyBean;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.CommonUtil;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包：余额、银行卡和收支明细（user/withdraw：data 为 Moneybean，list 为 MyMoneyBean 列表），
 * 入口为充值、提现（把 Moneybean 以 "tixianmoney" 交给 CommincardActivity）和添加银行卡。
 */
public class MyMoneyActivity extends BaseActivity {

	private PreferencesService preferencesService = new PreferencesService(this);
	private TextView amountTV = null;
	private TextView cardTV = null;
	/**
	 * Last parsed wallet data. It is null until the first successful reply and is passed whole to
	 * the withdraw screen.
	 */
	private Moneybean mMoneybean = null;
	/**
	 * Backing list for MoneyAdapter. It is cleared and refilled in place, so the adapter keeps the
	 * same reference.
	 */
	private List<MyMoneyBean> list = new ArrayList<MyMoneyBean>();
	private MoneyAdapter adapter = null;

	@Override
	protected void setContentView() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // 隐藏导航栏
		setContentView(R.layout.activity_mymoney);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		amountTV = (TextView) findViewById(R.id.id_mymoney_amount);
		cardTV = (TextView) findViewById(R.id.id_mymoney_card);
		// The adapter is attached before any data arrives, so the list shows empty until the
		// request from onResume returns.
		adapter = new MoneyAdapter();
		((ListView) findViewById(R.id.id_mymoney_list)).setAdapter(adapter);
	}

	@Override
	public void setListener() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 充值、提现、添加银行卡后余额和银行卡会变，所以每次显示都重新获取
		sendMessage();
	}

	private void sendMessage() {
		RequestParams params = new RequestParams();
		params.add("user.alias", preferencesService.getAlias());
		params.add("user.token", preferencesService.getToken());
		new SendMessagNetUti(this, params, MyUrl.WITHDRAW, false)
				.setCallBack(new SendMessagNetUti.SendMessageCallBack() {

					@Override
					public void success(int statusCode, String message) {
						if (message != null) {
							try {
								analyticalJson(message);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void analyticalJson(String message) throws JSONException {
		JSONObject jsonObject = new JSONObject(message);
		String result = jsonObject.getString("result");
		// Result 0 means success, 1 bad parameters and 2 a server error; any other value changes
		// nothing on screen.
		if (result.equals("0")) {
			mMoneybean = JSON.parseObject(jsonObject.getString("data"), Moneybean.class);
			// The balance is shown as the raw amountunused value after a yen sign, with no
			// rounding here.
			amountTV.setText("￥" + mMoneybean.getAmountunused());
			// A null or empty account number counts as no card. Otherwise the bank name is
			// followed by what CommonUtil.formatCardEndFour returns for the account number.
			if (TextUtils.isEmpty(mMoneybean.getBankaccountno())) {
				cardTV.setText("未添加银行卡");
			} else {
				cardTV.setText(mMoneybean.getBankname() + " 尾号"
						+ CommonUtil.formatCardEndFour(mMoneybean.getBankaccountno()));
			}
			// Clearing first means that a reply without list leaves the history empty rather than
			// keeping old rows.
			list.clear();
			JSONObject data = jsonObject.getJSONObject("data");
			if (data.has("list")) {
				list.addAll(JSON.parseArray(data.getString("list"), MyMoneyBean.class));
			}
			adapter.notifyDataSetChanged();
		} else if (result.equals("1")) {
			Toast.makeText(this, "参数有误", Toast.LENGTH_SHORT).show();
		} else if (result.equals("2")) {
			Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
		}
	}

	// 充值
	public void rechargeClick(View v) {
		startActivity(new Intent(this, RechargeActivity.class));
	}

	// 提现：须先有银行卡
	public void withdrawClick(View v) {
		// Until a reply has arrived there is nothing to pass on, so the tap is silently ignored.
		if (mMoneybean == null) {
			return;
		}
		if (TextUtils.isEmpty(mMoneybean.getBankaccountno())) {
			Toast.makeText(this, "请先添加银行卡", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, CommincardActivity.class);
		Bundle bundle = new Bundle();
		// The wallet data goes as a Serializable extra, as it stood after the most recent refresh.
		bundle.putSerializable("tixianmoney", mMoneybean);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// 添加银行卡
	public void addcardClick(View v) {
		startActivity(new Intent(this, AddcardActivity.class));
	}

	public void back(View v) {
		finish();
	}

	// 收支明细：类型、时间、金额
	private class MoneyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated only when convertView is null. All three texts
			// are overwritten on every call, so no stale values remain.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyMoneyActivity.this).inflate(
						R.layout.item_mymoney, parent, false);
			}
			MyMoneyBean bean = list.get(position);
			((TextView) convertView.findViewById(R.id.id_item_mymoney_type)).setText(bean.getTurnout());
			((TextView) convertView.findViewById(R.id.id_item_mymoney_time)).setText(bean.getTurnouttime());
			((TextView) convertView.findViewById(R.id.id_item_mymoney_money)).setText(bean.getTurnoutmoney());
			return convertView;
		}
	}
}
