/*
 * Lets the user pick one of three payment modes and put money in escrow for the task passed in the
 * launching intent's "homeagency" extra. The selected mode lives in mLastCheckedModeIndex, which
 * the three click handlers change through renderPayModeView. The pay button reads that index to
 * choose an Alipay order (0), a WeChat prepay task (1) or a request funded from the account
 * balance (2). onResume fetches that balance into amount, and the balance path needs it to be
 * above zero. On success, both the server reply to the escrow request and the Alipay result
 * handler open MyNeedActivity and close this screen.
 */
package com.beltebex.privatebutler.main.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.demo.ExternalPartner;
import com.alipay.sdk.pay.demo.PayResult;
import com.beltebex.privatebultler.bean.AllquotationsBean;
import com.beltebex.privatebultler.bean.MyselfnumberBean;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.Random;

import net.sourceforge.simcpux.GetPrepayIdTask;
import net.sourceforge.simcpux.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式
 *
 */
public class PayMedthActivity extends FragmentActivity{

	SharedPrefUtil mSharedPrefUtil = null;
	private PreferencesService preferencesService = null;
	private TextView textmymoney;
	private ImageView alipayImg;
	private ImageView weChatImg;
	private ImageView unionImg;
	private Button nopay;
	private Button pay;
	private AllquotationsBean mQuotationBean;
	private String price;
	private TextView id_accountbalance;
	private TextView id_managedamount;
	/**
	 * Set to "0" on the Alipay and WeChat paths and "1" on the balance path, then sent as the
	 * "type" field by sendtuoguan.
	 */
	String type = null;
	/**
	 * Account balance parsed from the MYSELF reply; it stays 0 until that reply arrives, so mode 2
	 * does nothing before then.
	 */
	int amount;
	/**
	 * Static, so it keeps the task id of the most recently opened screen; sendtuoguan sends it as
	 * task.taskid.
	 */
	public static String titleid = null;
	private EditText et_managedamount;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_paymedth);
		mSharedPrefUtil = new SharedPrefUtil(this,
				"loginUserSharedPref");
		initLoadView();
		preferencesService = new PreferencesService(this);
		sb = new StringBuffer();


	}

	/**
	 * 初始化页面
	 */
	public void initLoadView() {
		// The extra must be present, because price and task id are read from the bean at once.
		mQuotationBean = (AllquotationsBean) getIntent().getSerializableExtra("homeagency");

		price = mQuotationBean.getPrice();

		alipayImg = (ImageView) findViewById(R.id.pay_order_alipay_img);
		weChatImg = (ImageView) findViewById(R.id.pay_order_wechat_img);
		unionImg = (ImageView) findViewById(R.id.pay_order_union_img);

		id_accountbalance = (TextView) findViewById(R.id.id_accountbalance);
		id_managedamount = (TextView) findViewById(R.id.id_managedamount);
		et_managedamount = (EditText) findViewById(R.id.et_managedamount);
		textmymoney  = (TextView) findViewById(R.id.textmymoney);
		titleid = mQuotationBean.getTaskid();



		// An empty price or the provider-quote text shows "￥ 0"; any other value is shown as
		// given.
		if(price.equals("") || price.equals("由服务商报价")){
			id_managedamount.setText("￥ 0");
		}else {
			id_managedamount.setText("￥ "+price);
		}

		nopay = (Button) findViewById(R.id.nopay);
		pay = (Button) findViewById(R.id.pay);
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mLastCheckedModeIndex==0) {//支付宝
					type = "0";
					// mHandler is handed over together with the task id, a fresh trade number and
					// the typed amount; its SDK_PAY_FLAG case parses the payment result string.
					ExternalPartner.getInstance(PayMedthActivity.this, mQuotationBean.getTaskid(), genOutTradNo(), mHandler, et_managedamount.getText().toString()).doOrder();

				} else if(mLastCheckedModeIndex==1){//微信
					if(et_managedamount.getText().toString().equals("") || et_managedamount.getText().toString()==null){
						Toast.makeText(PayMedthActivity.this,"您还没托管金额",Toast.LENGTH_SHORT).show();
					}else {
						type = "0";
						// The typed amount and task id are written to the "loginUserSharedPref"
						// file and committed before the prepay task starts.
						mSharedPrefUtil.putString("tuoguanmoney",et_managedamount.getText().toString());
						mSharedPrefUtil.putString("tuoguantitleid",mQuotationBean.getTaskid());
						mSharedPrefUtil.commit();
						new GetPrepayIdTask(PayMedthActivity.this, genOutTradNo(), et_managedamount.getText().toString(), mQuotationBean.getTaskid()).execute();
					}
				}else if(mLastCheckedModeIndex==2 && amount>0){
					// Both the field and the quoted price must be whole-number text, since
					// Integer.parseInt is applied to each. With balance 500 and price 300: typed
					// 400 sends the request, typed 200 shows "insufficient escrow amount", and
					// typed 600 shows "insufficient balance".
					if(Integer.parseInt(et_managedamount.getText().toString())<=amount){
						if(Integer.parseInt(et_managedamount.getText().toString())>=Integer.parseInt(mQuotationBean.getPrice())){
							type = "1";
							sendtuoguan();
						}else {
							Toast.makeText(PayMedthActivity.this,"您托管金额不足",Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(PayMedthActivity.this,"您的余额不足",Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		nopay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling goes back to the needs list and removes this screen from the back
				// stack.
				Intent toservice = new Intent(PayMedthActivity.this, MyNeedActivity.class);
				startActivity(toservice);
				finish();
			}
		});
	}

	/**
	 * nextInt(10000)+10000 gives 10000..19999, so there are only 10000 possible trade numbers; for
	 * example 2345 becomes "12345", whose bytes are MD5-digested.
	 */
	private String genOutTradNo() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000) + 10000).getBytes());
	}





    /**
	 * 支付宝
     */
	public void PaytreasureOnclick(View view) {
		renderPayModeView(0);
	}
	/**
	 * 微信
	 */
	public void WeChatOnclick(View view) {
		renderPayModeView(1);
	}
	/**
	 * 银联
     */
	public void UnionpayOnclick(View view) {
		renderPayModeView(2);
	}

	/**
	 * 返回按钮
	 */
	public void back(View view) {
		this.finish();
	}

	/**
	 * 支付方式选择状态
	 */
	private int mLastCheckedModeIndex = 0;//初始选中：支付宝

	/**
	 * 支付方式选择状态
	 * @param clickIndex 索引 0-支付宝 1-微信 2-银联
	 */
	private void renderPayModeView(int clickIndex) {
		// Tapping the mode already chosen changes nothing; otherwise the old icon is cleared, the
		// new one checked and the index recorded.
		if (mLastCheckedModeIndex == clickIndex) {
			/** 点击相同：不做处理 */
		} else {
			/** 点击不同：用户至少重新选择了一次 */
			ImageView lastCheckedImg = getPayModeViewByIndex(mLastCheckedModeIndex);
			ImageView currentCheckedImg = getPayModeViewByIndex(clickIndex);
			lastCheckedImg.setImageResource(R.drawable.icon_not_checked);
			currentCheckedImg.setImageResource(R.drawable.icon_checked);
			mLastCheckedModeIndex = clickIndex;
		}
	}

	/** 根据索引检索ImageView */
	private ImageView getPayModeViewByIndex(int viewIndex) {
		ImageView imageView = null;
		switch (viewIndex) {
			case 0: {
				imageView = alipayImg;
				break;
			}
			case 1: {
				imageView = weChatImg;
				break;
			}
			case 2: {
				imageView = unionImg;
				break;
			}
		}
		return imageView;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The balance is re-fetched on every resume, so amount is refreshed when the user comes
		// back from another screen.
		sendMessagemoney();

	}


	/**
	 * 获取数据解析json
	 */
	private void sendtuoguan() {

		RequestParams params = new RequestParams();
		// Both accepted type values add the same four fields; only the value of "type" differs.
		if(type.equals("0")) {
			params.add("task.taskid", titleid);
			params.add("type", type);
			params.add("task.memberid", preferencesService.getAlias());
			params.add("task.amount", et_managedamount.getText().toString());

		}else if(type.equals("1")) {
			params.add("task.taskid", titleid);
			params.add("type", type);
			params.add("task.memberid", preferencesService.getAlias());
			params.add("task.amount", et_managedamount.getText().toString());
		}

		// The reply is parsed only when it is non-null; JSON errors are printed and otherwise
		// ignored.
		new SendMessagNetUti(PayMedthActivity.this, params, MyUrl.TRUSTAMOUNT, true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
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

	private void analyticalJson(final String message) throws JSONException {

		Log.d("", "======sendAlipay=======" + message);
		JSONObject jsonObject = new JSONObject(message);
		// "0" shows success, opens MyNeedActivity and finishes; "1", "2" and "3" show
		// empty-parameter, wrong-amount and server-error messages; any other code shows nothing.
		String result = jsonObject.getString("result");

		if (result.equals("0")) {

			Toast.makeText(PayMedthActivity.this,"托管成功",Toast.LENGTH_SHORT).show();
			Intent toservice = new Intent(PayMedthActivity.this, MyNeedActivity.class);
			startActivity(toservice);
			finish();
		} else if (result.equals("1")) {
			Toast.makeText(PayMedthActivity.this, "参数为空", Toast.LENGTH_SHORT).show();
		} else if (result.equals("2")) {
			Toast.makeText(PayMedthActivity.this, "金额输入有误", Toast.LENGTH_SHORT).show();
		} else if (result.equals("3")) {
			Toast.makeText(PayMedthActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 获取账户余额
	 */
	private void sendMessagemoney() {

		RequestParams params = new RequestParams();
		params.add("user.alias",preferencesService.getAlias());
		params.add("user.token",preferencesService.getToken());

		new SendMessagNetUti(PayMedthActivity.this, params, MyUrl.MYSELF, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
			@Override
			public void success(int type, String message) {
				analyticalJsonmoney(message);
			}
		});
	}

	/**
	 * On result "0" the "data" object is mapped by Gson to MyselfnumberBean, and its amount is
	 * stored and shown; "1" and "2" only show a message.
	 */
	private void analyticalJsonmoney(final String message) {

		if (message != null) {

			try {
				Log.d("====","=========="+"==================" + message);
				JSONObject jsonObject = new JSONObject(message);

				String result = jsonObject.getString("result");
				if (result.equals("0")) {

					String data = jsonObject.getString("data");
					Gson gson = new Gson();
					MyselfnumberBean myselfBean = gson.fromJson(data, MyselfnumberBean.class);

					amount = myselfBean.getAmount();
					textmymoney.setText("￥"+String.valueOf(amount));


				} else if (result.equals("1")) {

					Toast.makeText(PayMedthActivity.this,"参数有误",Toast.LENGTH_SHORT).show();
				} else if (result.equals("2")) {

					Toast.makeText(PayMedthActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
	}

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						// type was set to "0" when the Alipay path was chosen, so the escrow
						// request records the typed amount as type 0 before the screen closes.
						sendtuoguan();
						Toast.makeText(PayMedthActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(PayMedthActivity.this, MyNeedActivity.class);
						startActivity(intent);
						finish();
					} else {
						// 判断resultStatus 为非"9000"则代表可能支付失败
						// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							// "8000" is treated as pending and leaves the screen open; every other
							// non-"9000" status is reported as a failure.
							Toast.makeText(PayMedthActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(PayMedthActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

						}
					}
					break;
				}
				case SDK_CHECK_FLAG: {
					Toast.makeText(PayMedthActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
			}
		}
	};
	StringBuffer sb;
}
