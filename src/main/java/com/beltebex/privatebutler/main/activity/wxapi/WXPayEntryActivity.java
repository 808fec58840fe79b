/*
 * Receives the WeChat payment result, then posts the paid amount to the server either as an
 * account recharge or as a top-up of a task's trusted amount. onCreate passes the launching intent
 * to the WeChat API, whose onResp sets code from the payment response. onCreate then reads the
 * amount and title saved under "tuoguanmoney" and "tuoguantitleid" and branches only when code is
 * 0. Each server reply is parsed for result codes 0 to 3. On 0 the user is sent to the profile or
 * needs screen.
 */
package com.beltebex.privatebutler.main.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.beltebex.privatebutler.main.activity.MyNeedActivity;
import com.beltebex.privatebutler.main.activity.MySelfActivity;
import com.beltebex.privatebutler.main.activity.R;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements
		IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";
	private IWXAPI api;
	/**
	 * Starts at -1, so if no pay response is delivered during handleIntent the branch in onCreate
	 * sends nothing.
	 */
	int code=-1;//支付结果
	SharedPrefUtil mSharedPrefUtil=null;
	private PreferencesService preferencesService=null;
	String money=null;//充值的金额，需要传递到服务器进行操作
	String titles=null;//充值的类型，是充值还是托管

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);

		preferencesService =new PreferencesService(this);
		mSharedPrefUtil=new SharedPrefUtil(this,"loginUserSharedPref");

		// Both values must have been saved under these keys by the screen that started the
		// payment; they are read after handleIntent, so their order does not matter to code.
		money=mSharedPrefUtil.getString("tuoguanmoney",null);
		titles=mSharedPrefUtil.getString("tuoguantitleid",null);

		//判断支付结果
		if (code==0){//支付成功
			// The literal title marks an account recharge; any other value is treated as a task id
			// for the trusted-amount top-up.
			if (titles.equals("微信账户充值")){//这个情况为账户充值
				//联网请求进行微信充值
				sendWechatRecharge();
			}else {//补充托管
				sendtuoguan();
			}

		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored intent so later getIntent calls see the newest launch, then lets the
		// WeChat API dispatch it to onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are handled; a non-zero errCode closes the screen at once, while 0
		// leaves it open for the server call.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			code=resp.errCode;
			if (code!=0){//支付失败，充值失败
				finish();
			}
		}


	}

	//完成微信账户充值
	private  void  sendWechatRecharge(){

		RequestParams requestParams=new RequestParams();
		// The server is identified by the saved token and receives the amount string exactly as it
		// was stored.
		requestParams.add("user.token",preferencesService.getToken());
		requestParams.add("user.amount",money);
		new SendMessagNetUti(this,requestParams, MyUrl.RECHARGE,true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
			@Override
			public void success(int code, String message) {
				if (message!=null){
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
		JSONObject jsonObject=new JSONObject(message);
		String result=jsonObject.getString("result");
		// Results 1 to 3 only show a toast and keep this screen open; any other result shows
		// nothing.
		if (result.equals("0")){//微信充值成功
			Toast.makeText(WXPayEntryActivity.this,"微信充值成功",Toast.LENGTH_SHORT).show();
			Intent intent=new Intent(this,MySelfActivity.class);
			startActivity(intent);
			finish();
		}else if (result.equals("1")){//请求参数为空
			Toast.makeText(WXPayEntryActivity.this,"参数为空",Toast.LENGTH_SHORT).show();
		}else if (result.equals("2")){//金额有误
			Toast.makeText(WXPayEntryActivity.this,"金额输入有误",Toast.LENGTH_SHORT).show();
		}else if (result.equals("3")){//服务器异常：后台问题
			Toast.makeText(WXPayEntryActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
		}
	}


	private  void  sendtuoguan(){//完成微信账户进行托管操作

		RequestParams requestParams=new RequestParams();
		// The title preference is reused here as the task id, and type "0" selects the top-up.
		requestParams.add("task.taskid",titles);
		requestParams.add("type","0");//补充托管
		requestParams.add("task.memberid",preferencesService.getAlias());
		requestParams.add("task.amount",money);
		new SendMessagNetUti(this,requestParams, MyUrl.TRUSTAMOUNT,true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
			@Override
			public void success(int code, String message) {
				if (message!=null){
					try {
						analyticaltuoguanJson(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}
	private void analyticaltuoguanJson(String message) throws JSONException {
		JSONObject jsonObject=new JSONObject(message);
		String result=jsonObject.getString("result");
		// Same result-code mapping as analyticalJson, but success opens MyNeedActivity instead of
		// MySelfActivity.
		if (result.equals("0")){//微信托管成功
			Toast.makeText(WXPayEntryActivity.this,"微信托管成功",Toast.LENGTH_SHORT).show();
			Intent intent=new Intent(this,MyNeedActivity.class);
			startActivity(intent);
			finish();
		}else if (result.equals("1")){//请求参数为空
			Toast.makeText(WXPayEntryActivity.this,"参数为空",Toast.LENGTH_SHORT).show();
		}else if (result.equals("2")){//金额有误
			Toast.makeText(WXPayEntryActivity.this,"金额输入有误",Toast.LENGTH_SHORT).show();
		}else if (result.equals("3")){//服务器异常：后台问题
			Toast.makeText(WXPayEntryActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
		}
	}
}
