/*
 * Final step of a password reset. It reads the new password twice, checks the format and that both
 * entries match, and then posts it together with the phone, verification code and alias held in
 * DateCache. The server's numeric result code is mapped to a message. Code "0" opens the login
 * screen and closes this one.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.util.AsyncHttpCilentUtil;
import com.beltebex.privatebultler.util.CommonUtil;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.ProgressDialogView;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新密码界面
 * 
 */
public class NewPassword extends BaseActivity {
	private ImageView back = null;
	private Button ok = null;
	private EditText password1;
	private EditText password2 = null;
	private Context context = null;
	private String password1Str;
	private String password2Str = null;
	private ProgressDialogView progressDialogView = null;


	@Override
	protected void setContentView() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);// 隐藏导航栏
		setContentView(R.layout.activity_newpassword);
		 // context is kept so that the toasts in the click listener and the progress dialog can
		 // use it.
		 context = this;
		 progressDialogView = new ProgressDialogView(context,
				"正在努力加载数据...");
	}

	/**
	 * 初始化组件
	 */
	@Override
	public void init(Bundle savedInstanceState) {

		back = (ImageView) findViewById(R.id.id_newpassword_image_back);
		back.setOnClickListener(new MyOnClickListener());
		ok = (Button) findViewById(R.id.id_newpassword_bt_login);
		ok.setOnClickListener(new MyOnClickListener());
		password1 = (EditText) findViewById(R.id.id_newpassword_password1);
		password2 = (EditText) findViewById(R.id.id_newpassword_password2);

	}

	@Override
	public void setListener() {

	}

	// 按钮监听事件处理

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_newpassword_image_back:
				finish();
				break;
			case R.id.id_newpassword_bt_login:

		

				// The entries are stored in fields because sendNewPassword reads password1Str
				// after validation and does not receive it as an argument.
				password1Str = password1.getText().toString();
				password2Str = password2.getText().toString();

				// Checks run in order: first entry format, second entry format, then equality. For
				// example, "abc123" and "abc124" both pass the format check and fail only the
				// match check. The toast gives the rule as 6–16 digits or letters.
				if (!CommonUtil.isPaswordNO(password1Str)) {
					Toast.makeText(context, "密码为6-16数字或字母",
							Toast.LENGTH_SHORT).show();

				} 
				else if(!CommonUtil.isPaswordNO(password2Str))
				{
					Toast.makeText(context, "密码为6-16数字或字母",
							Toast.LENGTH_SHORT).show();
		
				}
				else if( !password1Str.equals(password2Str)){
					Toast.makeText(context, "两次输入密码不一样",
							Toast.LENGTH_SHORT).show();
					
				}
				else
				{

					sendNewPassword();	
					}
				

			
				

				break;
			default:
				break;
			}
		}
	}



	// 用第二个方法请求网络修改密码
	private void sendNewPassword() {
		RequestParams params = new RequestParams();
		// The DateCache values are static and are read as they stand when the call is made; this
		// screen never sets them.
		params.add("user.phone", DateCache.phoneNumber);// 手机号
		params.add("phonecode", DateCache.phoneCode);// 验证码
		params.add("user.password", password1Str);
		
		params.add("user.alias", DateCache.phoneAlias);
		// A null response does nothing, and a JSON failure, including a missing "result", is
		// printed without feedback, so the user can tap again.
		new SendMessagNetUti(this, params, MyUrl.forgepassword, true)
				.setCallBack(new SendMessagNetUti.SendMessageCallBack() {

					@Override
					public void success(int code, String message) {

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

	/**
	 * 请求网络修改密码
	 */
	private void sendMessage() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstence();
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.add("user.alias", DateCache.phoneAlias);
		params.add("user.phone", DateCache.phoneNumber);// 手机号
		params.add("phonecode", DateCache.phoneCode);// 验证码
		params.add("user.password", password1Str);
		client.post(MyUrl.forgepassword, params,
				new AsyncHttpResponseHandler() {

			

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String message = new String(responseBody);
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						
					}

				});
	}

	/**
	 * 修改密码解析json数据
	 * @param message
	 * @throws JSONException
	 */
	private void analyticalJson(String message) throws JSONException {
		JSONObject object = new JSONObject(message);
		// getString throws JSONException when "result" is absent, and sendNewPassword catches it.
		String resultCode = object.getString("result");
		// Codes "0" to "8" each have a message; any other code shows nothing and leaves the screen
		// open.
		if (resultCode.equals("0")) {
		
			Toast.makeText(NewPassword.this, "修改成功", Toast.LENGTH_SHORT).show();
			// The login screen is started before finish, so going back from it does not return to
			// this screen.
			startActivity(new Intent(NewPassword.this,LoginActivity.class));
			finish();
		}
		else if (resultCode.equals("1")) {
		
			Toast.makeText(NewPassword.this, "手机号有误", Toast.LENGTH_SHORT).show();
		}
		else if (resultCode.equals("2")) {
		
			Toast.makeText(NewPassword.this, "密码格式有误", Toast.LENGTH_SHORT).show();
		}
		else if (resultCode.equals("3")) {
			
			Toast.makeText(NewPassword.this, "验证码不可为空", Toast.LENGTH_SHORT).show();
		}
		else if (resultCode.equals("4")) {
		
			Toast.makeText(NewPassword.this, "用户名不可为空", Toast.LENGTH_SHORT).show();
		}
		else if (resultCode.equals("5")) {
		
			Toast.makeText(NewPassword.this, "验证码不正确", Toast.LENGTH_SHORT).show();
		}
		else if (resultCode.equals("6")) {
		
			Toast.makeText(NewPassword.this, "请重新获取验证码", Toast.LENGTH_SHORT).show();
		}
		else if (resultCode.equals("7")) {
		
			Toast.makeText(NewPassword.this, "手机号未注册", Toast.LENGTH_SHORT).show();
		}
		else if (resultCode.equals("8")) {
		
			Toast.makeText(NewPassword.this, "修改失败，请检查手机号或用户名", Toast.LENGTH_SHORT).show();
		}
		
	}

	public void back(View v) {
		finish();
	}

}
