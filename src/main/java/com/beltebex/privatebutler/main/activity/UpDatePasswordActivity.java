/*
 * Collects the current password and a new password typed twice, checks them locally, then posts
 * them with the stored token to the password-change endpoint and reacts to the server's result
 * code. The click listener copies the three fields into member strings, and trueupdate reads those
 * members, so the check and the request share that state. On result "0" the activity opens
 * LoginActivity with "13" as the "LoginActivity" extra and finishes. Codes "1" to "5" each show a
 * toast, and any other code gives no feedback.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UpDatePasswordActivity extends BaseActivity {

    private EditText cvurrent_password;
    private EditText new_passwprd_et;
    private EditText new_agin_passwprd_et;
    private Button true_update_btn;
    private PreferencesService preferencesService = new PreferencesService(this);
    private String oldpassword = null;//原始密码
    private String newpassword = null;//新密码1
    private String newpasswordAgain = null;//新密码2
    private String LoginActivityNumber = "-1";// 登录来源

    @Override
    protected void setContentView() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_updatepassword);

    }

    @Override
    public void init(Bundle savedInstanceState) {
        cvurrent_password = (EditText) findViewById(R.id.cvurrent_password);
        new_passwprd_et = (EditText) findViewById(R.id.new_passwprd_et);
        new_agin_passwprd_et = (EditText) findViewById(R.id.new_agin_passwprd_et);
        true_update_btn = (Button) findViewById(R.id.true_update_btn);
        true_update_btn.setOnClickListener(new MyOnClickListener());

    }

    /**
     * Registered only on the update button; the switch ignores clicks from any other view id.
     */
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.true_update_btn:
                    oldpassword = cvurrent_password.getText().toString();
                    newpassword = new_passwprd_et.getText().toString();
                    newpasswordAgain = new_agin_passwprd_et.getText().toString();
                    // The old-equals-new check runs first, so identical text in all three fields
                    // reports that error, not a mismatch. For example, old "a" with two empty new
                    // passwords passes both checks and goes to the server, which answers with its
                    // own code.
                    if (oldpassword.equals(newpassword)) {
                        Toast.makeText(UpDatePasswordActivity.this, "旧密码和新密码不能相同", Toast.LENGTH_SHORT).show();
                    } else {
                        if (newpassword.equals(newpasswordAgain)) {
                            trueupdate();
                        } else {
                            Toast.makeText(UpDatePasswordActivity.this, "两次新密码输入不一致", Toast.LENGTH_SHORT).show();
                        }

                    }


                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Sends the old password as "user.password" and the new one as "newPassword". Both come from
     * the member fields set by the click handler, so this must only run after that handler has
     * filled them.
     */
    private void trueupdate() {
        RequestParams params = new RequestParams();
        params.add("user.token", preferencesService.getToken());
        params.add("user.password", oldpassword);
        params.add("newPassword", newpassword);
        new SendMessagNetUti(this, params, MyUrl.modifypassword, true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
            @Override
            public void success(int code, String messag) {
                // A null response is ignored, and malformed JSON only prints a stack trace, so in
                // both cases the user sees no toast.
                if (messag != null) {
                    try {
                        analyticalJson(messag);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    private void analyticalJson(String messag) throws JSONException {
        JSONObject jsonObject = new JSONObject(messag);
        Log.d("===========","==========message=========="+messag);
        // getString throws JSONException when "result" is absent, and the callback catches and
        // prints it.
        String result = jsonObject.getString("result");
        if (result.equals("0")) {
            Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
            // The value is both stored in the field and sent as the "LoginActivity" extra.
            // finish() then removes this screen, so Back from the login screen does not return
            // here.
            LoginActivityNumber = "13";
            Intent intent = new Intent(this, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("LoginActivity", LoginActivityNumber);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else if (result.equals("1")) {
            Toast.makeText(this, "原密码为空", Toast.LENGTH_LONG).show();
        } else if (result.equals("2")) {
            Toast.makeText(this, "新密码为空", Toast.LENGTH_LONG).show();
        } else if (result.equals("3")) {
            Toast.makeText(this, "原密码有误", Toast.LENGTH_LONG).show();
        } else if (result.equals("4")) {
            Toast.makeText(this, "新密码格式有误", Toast.LENGTH_LONG).show();
        } else if (result.equals("5")) {
            Toast.makeText(this, "服务器异常", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void setListener() {

    }

    public void back(View v) {
        finish();
    }
}
