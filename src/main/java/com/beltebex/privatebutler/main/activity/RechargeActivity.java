/*
 * Lets the user top up their account with Alipay or WeChat for an amount typed into a field. The
 * two mode icons act like radio buttons through renderPayModeView, and mLastCheckedModeIndex both
 * draws the selection and picks the branch the pay button runs. The Alipay branch starts an order
 * whose outcome comes back to mHandler. Only a "9000" status leads to sendAlipay, which posts the
 * amount and token to MyUrl.RECHARGE, and analyticalJson handles the reply. The WeChat branch
 * saves the amount and title in shared preferences and starts GetPrepayIdTask.
 */
package com.beltebex.privatebutler.main.activity;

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
import com.beltebex.privatebultler.bean.HomeTagencyBean;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.Random;

import net.sourceforge.simcpux.GetPrepayIdTask;
import net.sourceforge.simcpux.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */
public class RechargeActivity extends FragmentActivity {
	StringBuffer sb;
	private ImageView alipayImg = null;
	private ImageView unionImg = null;
	private ImageView weChatImg = null;
	private EditText et_managedamount;
	private Button pay;
	private HomeTagencyBean mHomeTagencyBean;
	private TextView id_managedamount;
	private TextView id_accountbalance ;
	private String price;
	private PreferencesService preferencesService = null;
	SharedPrefUtil mSharedPrefUtil = null;
	/**
	 * 0 means Alipay and 1 means WeChat. It starts at 0, so Alipay is selected until the WeChat
	 * option is clicked.
	 */
	private int mLastCheckedModeIndex = 0;

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	private IWXAPI api;

	/**
	 * Receives messages posted during the Alipay flow. For SDK_PAY_FLAG, msg.obj is the raw result
	 * string that PayResult parses.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// Only "9000" triggers the server recharge call. "8000" and every other status
					// just show a toast.
					sendAlipay();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(RechargeActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(RechargeActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(RechargeActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();

				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏虚拟导航
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		
		setContentView(R.layout.activity_recharge);
		initLoadView();
		// Created after initLoadView. This works because the pay listener reads mSharedPrefUtil
		// only on click, after onCreate has finished.
		mSharedPrefUtil = new SharedPrefUtil(this, "loginUserSharedPref");
		preferencesService = new PreferencesService(this);
		sb = new StringBuffer();
	}
	
	public void initLoadView(){
		alipayImg = ((ImageView)findViewById(R.id.pay_order_alipay_img));
		weChatImg = ((ImageView)findViewById(R.id.pay_order_wechat_img));
	 
		et_managedamount = (EditText) findViewById(R.id.et_managedamount);
		
		pay = (Button) findViewById(R.id.pay);
		
			pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
				if (mLastCheckedModeIndex == 0) {
					// The amount is checked only for being empty. An invalid number is left to the
					// payment side, and the server reports it as result "2".
					if(et_managedamount.getText().toString() != null && !et_managedamount.getText().toString().equals("")){
						ExternalPartner.getInstance(RechargeActivity.this, "支付宝账户充值",genOutTradNo(), mHandler, et_managedamount.getText().toString()).doOrder();
					}else{
						Toast.makeText(RechargeActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
					}
					
				} else if (mLastCheckedModeIndex == 1) {
					if(et_managedamount.getText().toString() != null && !et_managedamount.getText().toString().equals("")){
						// The amount and title are committed under these keys before
						// GetPrepayIdTask starts, so the stored values are in place when it runs.
						mSharedPrefUtil.putString("tuoguanmoney", et_managedamount.getText().toString());
						mSharedPrefUtil.putString("tuoguantitleid", "微信账户充值");
						mSharedPrefUtil.commit();
						new GetPrepayIdTask(RechargeActivity.this, genOutTradNo(),et_managedamount.getText().toString(),"微信账户充值").execute();
					}else{
						Toast.makeText(RechargeActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
					}
					
				}
				}
			});
			
	}
	
	private String genOutTradNo() {
		// The seed is a random integer from 10000 to 19999 (for example, 3 gives 10003), and its
		// digest is the order number. At most 10000 distinct values are possible.
		Random r = new Random();
		return MD5.getMessageDigest(String.valueOf(r.nextInt(10000) + 10000)
				.getBytes());
	}
	
	/**
	 * 支付宝充值
	 * @param view
	 */
	public void PaytreasureOnclick(View view){
		renderPayModeView(0);		
	}
	
	/**
	 * 微信支付页面
	 * @param view
	 */
	public void WeChatOnclick(View view){
		renderPayModeView(1);		
	}
		
	public void back(View view){
		finish();
	}

	private void renderPayModeView(int clickIndex) {
		// Clicking the mode that is already selected does nothing. Otherwise the old icon is
		// unchecked, the new one is checked, and the index is updated.
		if (this.mLastCheckedModeIndex != clickIndex) {
			ImageView lastCheckedImg = getPayModeViewByIndex(this.mLastCheckedModeIndex);
			ImageView currentCheckedImg = getPayModeViewByIndex(clickIndex);
			
			lastCheckedImg.setImageResource(R.drawable.icon_not_checked);
			currentCheckedImg.setImageResource(R.drawable.icon_checked);
			
			this.mLastCheckedModeIndex = clickIndex;
		}
	}

	/**
	 * Returns null for any index other than 0 or 1; renderPayModeView only ever passes 0 or 1.
	 */
	private ImageView getPayModeViewByIndex(int viewIndex) {
		ImageView img = null;
		
		switch (viewIndex) {
		case 0: img = this.alipayImg; break;
		case 1: img = this.weChatImg; break;
		default:
			break;
		}
		
		return img;
	}
	/*支付宝充值*/
	private void sendAlipay() {
		
		RequestParams params = new RequestParams();
		params.add("user.token", preferencesService.getToken());
		// Sends whatever the amount field holds at the moment the Alipay result arrives.
		params.add("user.amount", et_managedamount.getText().toString());
		
		new SendMessagNetUti(
				RechargeActivity.this, params, MyUrl.RECHARGE, true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
			
			@Override
			public void success(int statusCode, String content) {
				// A null reply is ignored without any message.
				if (content != null) {
					
					try {
						analyticalJson(content);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}
	
	private void analyticalJson (String message)throws JSONException{
	
		Log.d("", "======sendAlipay======="+message);
		JSONObject json=new JSONObject(message);
		// Codes "0" to "3" each show a toast, and any other code shows nothing. "0" also opens
		// MySelfActivity and closes this screen.
		String result = json.getString("result");
		if (result.equals("0")) {
			Toast.makeText(RechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(RechargeActivity.this,MySelfActivity.class);
			startActivity(intent);
			finish();
		}else if (result.equals("1")) {
			Toast.makeText(RechargeActivity.this, "参数为空", Toast.LENGTH_SHORT).show();
		}else if (result.equals("2")) {
			Toast.makeText(RechargeActivity.this, "金额输入有误", Toast.LENGTH_SHORT).show();
		}else if (result.equals("3")) {
			Toast.makeText(RechargeActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
		}
	
	}
	
}
