/*
 * Second registration step. It takes the phone number, verification code and password passed in by
 * the previous screen, then collects a username and invite code and posts them to the Register
 * endpoint. When the reply's result is "0", it saves the returned PersonInformation and shows a
 * dialog. OK in that dialog saves perfect 0 and logs in with the same username and password.
 * Cancel finishes the screen. A successful login saves the user data again (unless perfect is 1),
 * sets login-edit to 1, and replaces this screen with MyInformationActivity. Other result codes
 * only show a toast.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebultler.bean.PersonInformation;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.CommonUtil;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingDateActivity extends Activity {
	/**
	 * Opened on the "loginUserSharedPref" file; sendmyinfo reads the stored "channelId" from it as
	 * a fallback.
	 */
	private SharedPrefUtil mSharedPrefUtil;
	/**
	 * number, code and password come from the starting intent's extras and are sent unchanged in
	 * both requests.
	 */
	private  String number = null;
	private String code = null;
	private String username = null;
	private String invitcode = null;
	private EditText invitcode_et;
	private EditText username_et;
	private String password = null;
	private PreferencesService preferencesService = new PreferencesService(this);
	/**
	 * Set only when the channel id falls back to shared preferences.
	 */
	String channelid = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_settingdata);
		mSharedPrefUtil = new SharedPrefUtil(this,
				"loginUserSharedPref");
		// Runs after setContentView, so the lookups by id find the views.
		initLoadView();
	}

	private void initLoadView() {
		number = getIntent().getStringExtra("number");
		code = getIntent().getStringExtra("code");
		password = getIntent().getStringExtra("password");
		invitcode_et = (EditText) findViewById(R.id.invitcode_et);
		username_et = (EditText) findViewById(R.id.username_et);

		Button nextButton = (Button) findViewById(R.id.id_settingdate_bt_login);
		// Only this button uses MyOnClickListener, but it still dispatches on the view id.
		nextButton.setOnClickListener(new MyOnClickListener());


	}

	private class MyOnClickListener implements View.OnClickListener {


		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.id_settingdate_bt_login:
					// Both fields are copied before validation, because finishregister and
					// sendmyinfo read the fields rather than the views.
					invitcode = invitcode_et.getText().toString();
					username = username_et.getText().toString();
					// Only the username is checked on the client; the invite code is sent as
					// typed, even when empty.
					if (CommonUtil.isValidUsername(username_et.getText().toString())) {

						finishregister();
					} else {
						Toast.makeText(SettingDateActivity.this,
								"用户名格式有误，请重新输入", Toast.LENGTH_SHORT).show();
					}

					break;

				default:
					break;
			}

		}

	}

	private void finishregister() {
		RequestParams params = new RequestParams();
		params.add("user.phone", number);
		params.add("phonecode", code);
		params.add("user.password", password);
		params.add("user.alias",username);
		params.add("user.invitcode",invitcode);
		// The city cached in DateCache is sent as the user's area.
		params.add("user.areamiddle", DateCache.loadCity);

		// Only the success callback is implemented; a null response body is ignored with no
		// feedback.
		new SendMessagNetUti(SettingDateActivity.this,
				params, MyUrl.Register, true)
				.setCallBack(new SendMessagNetUti.SendMessageCallBack() {

					@Override
					public void success(int statusCode, final String message) {
						if (message != null) {

							analyticalJson(message);
						}
					}

				});
	}

	/**
	 * Maps the server's "result" code to an action. "0" saves the user and continues; "1" to "10"
	 * each show a specific toast; any other code (e.g. "11") shows the generic failure toast.
	 */
	private void analyticalJson(String message) {
		try {
			JSONObject jsonObject = new JSONObject(message);
			// getString throws JSONException if "result" is missing; the catch below only logs it,
			// so the user sees nothing.
			String result = jsonObject.getString("result");

			if (result.equals("0")) {
				String data = jsonObject.getString("data");
				PersonInformation personInformation = JSON.parseObject(data, PersonInformation.class);
				preferencesService.savePersonInformation(personInformation);
				// The user data is saved before the dialog appears, so even Cancel keeps the
				// registration data locally.
				showMyDialog();

			}else if(result.equals("1")){
				Toast.makeText(this, "手机号格式有误(正则校验)", Toast.LENGTH_SHORT).show();
			}else if(result.equals("2")){
				Toast.makeText(this, "密码格式有误(6-16位数字或字母)", Toast.LENGTH_SHORT).show();

			}else if(result.equals("3")){
				Toast.makeText(this, "用户名为数字或字母", Toast.LENGTH_SHORT).show();
			}else if(result.equals("4")){
				Toast.makeText(this, "手机验证码错误", Toast.LENGTH_SHORT).show();
			}else if(result.equals("5")){
				Toast.makeText(this, "密码格式不正确", Toast.LENGTH_SHORT).show();
			}else if(result.equals("6")){
				Toast.makeText(this, "没有此邀请码(暂不验证)", Toast.LENGTH_SHORT).show();
			}else if(result.equals("7")){
				Toast.makeText(this, "注册失败，服务器异常", Toast.LENGTH_SHORT).show();
			}else if(result.equals("8")){
				Toast.makeText(this, "请重新获取验证码（过期了）", Toast.LENGTH_SHORT).show();
			}else if(result.equals("9")){
				Toast.makeText(this, "您的手机号已注册了", Toast.LENGTH_SHORT).show();
			}else if(result.equals("10")){
				Toast.makeText(this, "昵称重复，请修改", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	public void back(View view){
		finish();
	}
	/**
	 * Same custom-window pattern as elsewhere: show() first, then setContentView to put the
	 * inflated layout in place.
	 */
	private void showMyDialog(){

		RelativeLayout layout_dialog = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_setingdate, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout_dialog);
		TextView tv_cancel = (TextView) layout_dialog.findViewById(R.id.id_dialog_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Cancel leaves the app unlogged-in: it only closes the dialog and this screen.
				finish();
			}
		});
		TextView tv_ok = (TextView) layout_dialog.findViewById(R.id.id_dialog_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// Saving perfect as 0 here means myinfoJson's check getPerfect() != 1 passes (0 !=
				// 1), so the login reply overwrites the data saved at registration.
				preferencesService.savePerfect(0);
				sendmyinfo();
			}
		});
	}
	/**
	 * Builds the login request. All three branches send the same alias, password and position
	 * fields and differ only in where the channel id comes from.
	 */
	private void sendmyinfo() {

		RequestParams params = new RequestParams();
		// The push channel id comes from DateCache first, then from the stored "channelId". All
		// three paths send device type "1".
		if(DateCache.channel_id != null&& !(DateCache.channel_id.equals(""))){
			params.add("user.alias", username);
			params.add("user.password", password);

			// Appending "" converts the numeric coordinates to strings for RequestParams.
			params.add("user.lat", DateCache.latitude+"");
			params.add("user.lng", DateCache.longitude+"");
			params.add("user.channelid", DateCache.channel_id);
			params.add("user.devicetype","1");
		}else if (mSharedPrefUtil.getString("channelId", null) != null) {
			channelid = mSharedPrefUtil.getString("channelId", null);

			params.add("user.alias", username);
			params.add("user.password", password);

			params.add("user.lat", DateCache.latitude+"");
			params.add("user.lng", DateCache.longitude+"");
			params.add("user.channelid", channelid);
			params.add("user.devicetype","1");
		}else {
			// Without a channel id the member still logs in; only the push binding is missing.
			Toast.makeText(SettingDateActivity.this,"推送失败", Toast.LENGTH_SHORT).show();
			params.add("user.alias", username);
			params.add("user.password", password);

			params.add("user.lat", DateCache.latitude+"");
			params.add("user.lng", DateCache.longitude+"");
			params.add("user.devicetype","1");
		}
		// Sent to the login endpoint, reusing the credentials just registered rather than any
		// session from registration.
		new SendMessagNetUti(SettingDateActivity.this, params,
				MyUrl.login, true)
				.setCallBack(new SendMessagNetUti.SendMessageCallBack() {

					@Override
					public void success(int statusCode, final String message) {
						if (message != null) {

							try {
								// myinfoJson declares JSONException, so a bad reply is caught here
								// and only logged.
								myinfoJson(message);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				});
	}
	/**
	 * Handles the login reply. On "0" the parsed user is stored unless perfect is 1, login-edit is
	 * set to 1, and MyInformationActivity replaces this screen.
	 */
	private void myinfoJson(String message) throws JSONException {
		JSONObject jsonObject = new JSONObject(message);
		String result = jsonObject.getString("result");

		if (result.equals("0")) {
			String data = jsonObject.getString("data");
			PersonInformation personInformation = JSON.parseObject(data, PersonInformation.class);
			// A null parse result is reported with a toast, and nothing is saved or opened.
			if(personInformation == null){
				Toast.makeText(this,"json解析失败",Toast.LENGTH_SHORT).show();
			}else {

				if (preferencesService.getPerfect() != 1){
					preferencesService.savePersonInformation(personInformation);
				}
				preferencesService.saveLoginEdit(1);
				Intent intent = new Intent(SettingDateActivity.this, MyInformationActivity.class);
				startActivity(intent);
				// Finishing means Back from the information screen does not return to
				// registration.
				finish();
			}

		} else if (result.equals("1")) {
			Toast.makeText(SettingDateActivity.this, "用户名为空",
					Toast.LENGTH_SHORT).show();

		} else if (result.equals("2")) {
			Toast.makeText(SettingDateActivity.this, "密码为空",
					Toast.LENGTH_SHORT).show();

		} else if(result.equals("3")){
			// Codes other than "0" to "3" fall through with no message.
			Toast.makeText(SettingDateActivity.this, "用户名或密码有误",
					Toast.LENGTH_SHORT).show();
		}

	}

}
