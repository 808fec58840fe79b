/*
 * Lets a user who forgot the password request an SMS code and then move on to the new-password
 * screen. Tapping the send-code view checks the phone field, starts a 60-second countdown on that
 * view and posts the phone number to the send-message URL, keeping the username and phone in
 * DateCache. The ischeck flag records whether the last send tap had a valid mobile number, and the
 * next button branches on it. Only when ischeck is true and the username, phone and code are all
 * filled in is the code stored in DateCache and NewPassword started.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.util.AsyncHttpCilentUtil;
import com.beltebex.privatebultler.util.CommonUtil;
import com.beltebex.privatebultler.util.MyUrl;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 忘记密码
 *
 */
public class ForgetPasswordActivity extends BaseActivity {

	private EditText tell_et, input_code_et,user_et;
	public static final int MSG_RECEIVED_CODE = 1;
	private TextView sms_code_tv;
	private Button next;
	private Context context = null;
	private String phoneNumber = null;
	/**
	 * Set true only after a send tap with a valid mobile number and set false after a tap with an
	 * invalid one; the next button reads it to choose which checks and messages apply.
	 */
	Boolean ischeck = false;
	/**
	 * Seconds left in the countdown; setCountdown resets it to 60 and each tick decrements it.
	 */
	private int time = 60;
	private Timer timer = new Timer();
	TimerTask task;

	@Override
	protected void setContentView() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_forgetpassword);
		context = this;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		Uri SMS_INBOX = Uri.parse("content://sms");
		initLoadView();
	}

	private void initLoadView() {
		tell_et = (EditText) findViewById(R.id.phone);
		user_et = (EditText) findViewById(R.id.user_et);
		/**
		 * 验证码发送
		 */
		sms_code_tv = (TextView) findViewById(R.id.pay_order_send_sms_verify_code_tv);
		input_code_et = (EditText) findViewById(R.id.code_et);
		next = (Button) findViewById(R.id.next);
		sms_code_tv.setOnClickListener(new MyOnClickListener());
		next.setOnClickListener(new MyOnClickListener());
	}

	@Override
	public void setListener() {

	}

	/**
	 * Enables the send-code view only while the code field passes CommonUtil.isPaswordNO,
	 * switching its background to match; beforeTextChanged disables it first, so it stays off
	 * unless the check passes.
	 */
	private class MyTextChangedListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			sms_code_tv.setClickable(false);
		}

		@Override
		public void afterTextChanged(Editable s) {
			boolean isValid = CommonUtil.isPaswordNO(input_code_et.getText()
					.toString());
			if (isValid) {
				sms_code_tv.setBackgroundResource(R.drawable.button_login_bg);
				sms_code_tv.setClickable(true);
			} else {
				sms_code_tv
						.setBackgroundResource(R.drawable.round_corner_bg_top_focused_selector);
				sms_code_tv.setClickable(false);
			}
		}

	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pay_order_send_sms_verify_code_tv:
				// 手机号框中为空时
				if (tell_et.getText().toString() != null && !tell_et.getText().toString().equals("")) {
					// 判断手机号是否有效,不是有效手机号码，不能点击发短信
					if (CommonUtil.isMobileNO(tell_et.getText().toString())) {
						sms_code_tv.setEnabled(true);
						// The flag is set before the request is sent, so it stays true even if the
						// request later fails.
						ischeck = true;
						/**
						 * 如果获取验证码，应该变颜色 开始计时
						 */
						setCountdown();
						sendVerity();
					} else {
						ischeck = false;
						Toast.makeText(ForgetPasswordActivity.this, "手机号不正确",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(ForgetPasswordActivity.this, "手机号不能为空",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.next:
				// Without a valid send tap, no entry can go through, so this branch only picks a
				// message: missing username, a code typed without sending (reported as wrong), no
				// code yet, or no phone number.
				if (ischeck == false) {
					if (user_et.getText().toString()==null|| user_et.getText().toString().equals("")) {//判断用户名非空
						Toast.makeText(context, "用户名不能为空",
								Toast.LENGTH_SHORT).show();
					} else if (tell_et.getText().toString() != null && !tell_et.getText().toString().equals("")) {

						if (input_code_et.getText().toString() != null&&!input_code_et.getText().toString().equals("")) {
							Toast.makeText(context, "验证码填写错误，请重新获取",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "你还没获取验证码",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "您还没输入手机号码",
								Toast.LENGTH_SHORT).show();
					}
				} else if (ischeck == true) {
						if(!user_et.getText().toString().equals("")&&user_et.getText().toString()!=null){
							// The username format is checked only in this branch.
							if(CommonUtil.isInvalidUsername(user_et.getText().toString())){
								Toast.makeText(context,"用户名格式有误，请重新输入" ,
										Toast.LENGTH_SHORT).show();
							}else if(!tell_et.getText().toString().equals("")&&tell_et.getText().toString()!=null){
								if (input_code_et.getText().toString() == null || input_code_et.getText().toString().equals("")) 
								{
									Toast.makeText(context, "验证码不能为空",
											Toast.LENGTH_SHORT).show();
								}else{
									// The code reaches NewPassword through the shared DateCache
									// field rather than the intent, and it is not compared with
									// anything here.
									DateCache.phoneCode=input_code_et.getText().toString();
									startActivity(new Intent(ForgetPasswordActivity.this,NewPassword.class));
								}
							}else{
								Toast.makeText(context,"手机号不能为空" ,
										Toast.LENGTH_SHORT).show();
							}
						
					}else{
							Toast.makeText(context,"用户名不能为空" ,
									Toast.LENGTH_SHORT).show();
						}

				}

				break;
			}
		}
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Schedules a task that fires at once and then every 1000 ms on the timer thread, handing each
	 * tick to the UI thread. With time at 60, the view counts down 60, 59 … 1 while unclickable.
	 * Tick 61 finds time at 0, restores the label and blue background, and cancels the task; time
	 * then ends at -1 until the next call resets it.
	 */
	private void setCountdown() {
		task = new TimerTask() {

			@Override
			public void run() {

				runOnUiThread(new Runnable() {
					@SuppressWarnings("deprecation")
					@Override
					public void run() {
						if (time <= 0) {
							sms_code_tv.setClickable(true);
							sms_code_tv.setText("获取验证码");
							sms_code_tv
									.setBackgroundResource(R.drawable.bg_rectangle_blue_solid);
							task.cancel();
						} else {
							sms_code_tv.setClickable(false);
							sms_code_tv.setText(time + " 后重新发送");
							sms_code_tv
									.setBackgroundResource(R.drawable.bg_rectangle_hui_solid);
						}

						time--;
					}
				});

			}

		};
		timer.schedule(task, 0, 1000);
		time = 60;
	}

	/**
	 * 发送验证码
	 */
	private void sendVerity() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstence();
		RequestParams params = new RequestParams();
		// The username and phone are saved in DateCache before posting so later screens can read
		// them, but only the phone is sent, as user.phone.
		DateCache.phoneAlias=user_et.getText().toString();
		DateCache.phoneNumber=tell_et.getText().toString();
		params.add("user.phone", tell_et.getText().toString());
		// Only a failed request is reported to the user; the countdown already running is not
		// stopped by it.
		client.post(MyUrl.sendMessage, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						final String str = new String(responseBody);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(context, "访问服务器出错", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
}
