/*
 * Signs the user in with alias and password, sending the cached location and a push channel id
 * with the request. One listener class handles login, register and forgot-password by view id;
 * register and forgot-password open their screens and close this one. When the reply has result
 * "0", the user data is parsed and stored in preferences. goOn then opens the screen the login was
 * started for, chosen by the extra named LoginActivity.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebultler.bean.PersonInformation;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面。登录成功后按来源（extra "LoginActivity"）去原来要去的界面，其他来源（如 "login"="1"）直接返回
 */
public class LoginActivity extends BaseActivity {
	private EditText phoneET;// 用户名
	private EditText passwordET;
	private Button loginButton;
	private TextView registerTV;
	private TextView forgetTV;
	private String alias;
	private String password;
	private PreferencesService preferencesService = new PreferencesService(this);

	@Override
	protected void setContentView() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_login);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		phoneET = (EditText) findViewById(R.id.login_phone);
		passwordET = (EditText) findViewById(R.id.login_password);
		loginButton = (Button) findViewById(R.id.login_button);
		registerTV = (TextView) findViewById(R.id.login_register);
		forgetTV = (TextView) findViewById(R.id.login_forget);
	}

	@Override
	public void setListener() {
		loginButton.setOnClickListener(new MyOnClickListener());
		registerTV.setOnClickListener(new MyOnClickListener());
		forgetTV.setOnClickListener(new MyOnClickListener());
	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_button:
				// Kept in fields because sendMessage reads them when it builds the request.
				alias = phoneET.getText().toString();
				password = passwordET.getText().toString();
				// Only empty strings are rejected; spaces count as input.
				if (alias.equals("")) {
					Toast.makeText(LoginActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
				} else if (password.equals("")) {
					Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					sendMessage();
				}
				break;
			case R.id.login_register:// 注册
				startActivity(new Intent(LoginActivity.this, VerificationPhoneNumberActivity.class));
				finish();
				break;
			case R.id.login_forget:// 忘记密码（改完后 NewPassword 会重新打开登录）
				startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 登录
	 */
	private void sendMessage() {
		// 推送的 channelId：先取 DateCache，再取偏好里保存的
		String channelid = DateCache.channel_id;
		// An empty cache value falls back to the stored channelId, which is null when none was
		// saved.
		if (channelid == null || channelid.equals("")) {
			channelid = mSharedPrefUtil.getString("channelId", null);
		}
		RequestParams params = new RequestParams();
		params.add("user.alias", alias);
		params.add("user.password", password);
		params.add("user.lat", DateCache.latitude + "");
		params.add("user.lng", DateCache.longitude + "");
		params.add("user.channelid", channelid);
		params.add("user.devicetype", "1");
		new SendMessagNetUti(this, params, MyUrl.login, true)
				.setCallBack(new SendMessagNetUti.SendMessageCallBack() {

					@Override
					public void success(int code, String message) {
						// A null reply is ignored, and parse errors are only logged, with no
						// toast.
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
		// Result codes: 0 is success, 1 an empty alias, 2 an empty password and 3 wrong
		// credentials; any other value shows nothing. On success fastjson parses data into
		// PersonInformation, and a null result keeps the user on this screen.
		JSONObject jsonObject = new JSONObject(message);
		String result = jsonObject.getString("result");
		if (result.equals("0")) {
			String data = jsonObject.getString("data");
			PersonInformation personInformation = JSON.parseObject(data, PersonInformation.class);
			if (personInformation == null) {
				Toast.makeText(this, "json解析失败", Toast.LENGTH_SHORT).show();
			} else {
				preferencesService.savePersonInformation(personInformation);
				// Stores login state 1 alongside the saved profile.
				preferencesService.saveLoginEdit(1);
				Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
				goOn();
			}
		} else if (result.equals("1")) {
			Toast.makeText(this, "用户名为空", Toast.LENGTH_SHORT).show();
		} else if (result.equals("2")) {
			Toast.makeText(this, "密码为空", Toast.LENGTH_SHORT).show();
		} else if (result.equals("3")) {
			Toast.makeText(this, "用户名或密码有误", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 登录后去请求登录的按钮要去的界面
	 */
	private void goOn() {
		// With no extras, from stays null and no branch matches, so the screen just closes and the
		// previous one shows again.
		Bundle bundle = getIntent().getExtras();
		String from = bundle == null ? null : bundle.getString("LoginActivity");
		Class<?> next = null;
		// For example, a login opened with the extra "9" starts ShopingServiceActivity after
		// success and then finishes itself.
		if ("8".equals(from)) {// 代办
			next = AgencyActivity.class;
		} else if ("9".equals(from)) {// 代购
			next = ShopingServiceActivity.class;
		} else if ("10".equals(from)) {// 取送
			next = TakeDeliveryactivity.class;
		} else if ("11".equals(from)) {// 私人定制
			next = PersonalizedActivity.class;
		} else if ("3".equals(from)) {// 意见反馈
			next = OpinionActivity.class;
		} else if ("13".equals(from)) {// 修改密码后
			next = MainActivity.class;
		}
		if (next != null) {
			startActivity(new Intent(this, next));
		}
		// Finishing in every case keeps the login screen out of the back stack.
		finish();
	}

	public void back(View v) {
		finish();
	}
}
