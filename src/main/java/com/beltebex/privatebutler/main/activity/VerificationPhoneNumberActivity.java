/*
 * Collects a phone number, an SMS code and a password entered twice, then hands them to
 * SettingDateActivity. Requesting a code checks the number with CommonUtil.isMobileNO, starts a
 * 60-second countdown on the send button, records the number in DateCache.phoneCode and posts it
 * to MyUrl.sendMessage. The next button checks that the code is non-empty, that both passwords
 * pass CommonUtil.isPaswordNO and match, and that the number in the box still equals
 * DateCache.phoneCode. It then forwards number, code and password in a Bundle. The code's value is
 * not compared with anything here; it is only passed on.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class VerificationPhoneNumberActivity extends Activity {
    private EditText verificationCode = null;// 验证码
    private EditText phoneNumberEd;// 手机号
    /**
     * Number captured when a code was requested. This value, not the live box text, is what gets
     * forwarded.
     */
    private String phoneNumber = null;
    private List list = null;
    private String verifCode;// 验证码
    private EditText password1;// 密码1
    private EditText password2 = null;
    private Button next = null;
    private String password2Str = null;// 密码2
    private TextView pay_order_send_sms_verify_code_tv = null;
    /**
     * Seconds left on the countdown. Each UI-thread tick lowers it by one, and setCountdown resets
     * it to 60.
     */
    private int time = 60;
    private String password1Str;// 密码1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ArrayList();
        //隐藏导航栏
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_verificationphonenumber);
        initLoadView();
    }

    private void initLoadView() {
        Button bt_login = (Button) findViewById(R.id.id_verification_bt_login);
        bt_login.setOnClickListener(new MyOnClickListener());

        phoneNumberEd = (EditText) findViewById(R.id.id_ed_phoneNumber);

        verificationCode = (EditText) findViewById(R.id.id_Verification_code);

        pay_order_send_sms_verify_code_tv = (TextView) findViewById(R.id.pay_order_send_sms_verify_code_tv);
        pay_order_send_sms_verify_code_tv
                .setOnClickListener(new MyOnClickListener());

        password1 = (EditText) findViewById(R.id.id_vf_ed_password1);
        password2 = (EditText) findViewById(R.id.id_vf_ed_password2);
    }

    /**
     * One Timer serves the activity. Each code request schedules a new TimerTask on it, and task
     * holds the latest one so its tick can cancel it.
     */
    private Timer timer = new Timer();
    TimerTask task;

    /**
     * 初始化执行倒计时
     */
    private void setCountdown() {
        task = new TimerTask() {
            @Override
            public void run() {
                // 切回主线程刷新倒计时
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 等于零时取消倒计时 否之就继续倒计时
                        if (time <= 0) {
                            // At zero the button is made clickable again with its original label
                            // and blue background, and this task stops repeating.
                            pay_order_send_sms_verify_code_tv.setClickable(true);
                            pay_order_send_sms_verify_code_tv.setText("获取验证码");
                            pay_order_send_sms_verify_code_tv.setBackgroundResource(R.drawable.bg_rectangle_blue_solid);
                            task.cancel();
                        } else {
                            // While counting, the button is unclickable and shows the remaining
                            // seconds on a grey background.
                            pay_order_send_sms_verify_code_tv.setClickable(false);
                            pay_order_send_sms_verify_code_tv.setText(time
                                    + " 后重新发送");
                            pay_order_send_sms_verify_code_tv.setBackgroundResource(R.drawable.bg_rectangle_hui_solid);
                        }
                        time--;
                    }
                });
            }
        };
        // The first run happens at once on the timer thread, but it only posts to the UI thread.
        // Since setCountdown itself runs on the UI thread, the post runs after this method returns
        // and already sees time reset to 60, so the label counts 60, 59 and so on down to 1.
        timer.schedule(task, 0, 1000);
        time = 60;
    }

    public static final int MSG_RECEIVED_CODE = 1;

    private void sendVerity() {
        // Saved before sending, so the next button can later refuse a number edited after the code
        // was requested.
        DateCache.phoneCode = phoneNumber;
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstence();
        RequestParams params = new RequestParams();
        params.add("user.phone", phoneNumber);

        // A successful reply is only logged. Only a failed request reaches the user, as a toast.
        client.post(MyUrl.sendMessage, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String message = new String(responseBody);
                        Log.i("", message + "-------message--------------");


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {

                        Toast.makeText(VerificationPhoneNumberActivity.this,
                                "访问服务器出错", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_verification_bt_login:
                    // The checks below run in order, and only the first failure is shown.
                    verifCode = verificationCode.getText().toString();
                    password1Str = password1.getText().toString();
                    password2Str = password2.getText().toString();
                    // 如果phonenum验证通过 则跳转到下一个界面
                    if (phoneNumberEd.getText().toString() == null
                            || phoneNumberEd.getText().toString().equals("")) {

                        Toast.makeText(VerificationPhoneNumberActivity.this,
                                "请输入手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        if (verifCode == null || verifCode.equals("")) {
                            Toast.makeText(VerificationPhoneNumberActivity.this,
                                    "请输入验证码", Toast.LENGTH_SHORT).show();
                        } else if (password1Str == null || password2Str == null) {
                            Toast.makeText(VerificationPhoneNumberActivity.this,
                                    "请输入密码", Toast.LENGTH_SHORT).show();
                        } else if (!CommonUtil.isPaswordNO(password1Str)) {
                            Toast.makeText(VerificationPhoneNumberActivity.this,
                                    "密码为6-16数字或字母", Toast.LENGTH_SHORT).show();
                            // 密码为6-16位 数字或字母组成 验证呢
                        } else if (!CommonUtil.isPaswordNO(password2Str)) {
                            Toast.makeText(VerificationPhoneNumberActivity.this,
                                    "密码为6-16数字或字母", Toast.LENGTH_SHORT).show();
                        } else if (!password1Str.equals(password2Str)) {
                            Toast.makeText(VerificationPhoneNumberActivity.this,
                                    "请核对密码", Toast.LENGTH_SHORT).show();
                        } else if (!DateCache.phoneCode
                                .equals(phoneNumberEd.getText().toString())) {

                            Toast.makeText(VerificationPhoneNumberActivity.this,
                                    "手机号与验证码不符合", Toast.LENGTH_SHORT).show();
                        } else {

                            // 跳转到下一个界面
                            Intent intent = new Intent(
                                    VerificationPhoneNumberActivity.this,
                                    SettingDateActivity.class);
                            Bundle mBundle = new Bundle();
                            // Given the previous check, phoneNumber equals the box text at this
                            // point.
                            mBundle.putString("number", phoneNumber);
                            mBundle.putString("code", verifCode);
                            mBundle.putString("password", password1Str);
                            intent.putExtras(mBundle);
                            startActivity(intent);
                            finish();
                        }

                    }
                    break;
                case R.id.pay_order_send_sms_verify_code_tv:
                    // The number is captured here, whether or not it passes the format check
                    // below.
                    phoneNumber = phoneNumberEd.getText().toString();
                    if (phoneNumber == null || phoneNumber.equals("")) {
                        Toast.makeText(VerificationPhoneNumberActivity.this,
                                "手机号不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        if (CommonUtil.isMobileNO(phoneNumber)) {
                            // 初始化倒计时

                            pay_order_send_sms_verify_code_tv.setEnabled(true);
                            // The countdown starts before the request is sent, so the button locks
                            // even if sending fails.
                            setCountdown();
                            // 发送验证码
                            sendVerity();
                        } else {
                            Toast.makeText(VerificationPhoneNumberActivity.this,
                                    "手机号不正确", Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Closes the screen without forwarding anything.
     */
    public void back(View view) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
