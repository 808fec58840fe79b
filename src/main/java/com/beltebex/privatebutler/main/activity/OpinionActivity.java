/*
 * Feedback screen: the text typed in one box is posted with the user alias to the feedback
 * endpoint. The screen closes only when the server answers result "0".
 */
package com.beltebex.privatebutler.main.activity;

import android.os.Bundle;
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

/**
 * 意见反馈界面
 */
public class OpinionActivity extends BaseActivity {

	/**
	 * Created in the field initializer, so it is built before onCreate runs; sendMessage reads the
	 * alias from it on each submit.
	 */
	private PreferencesService preferencesService = new PreferencesService(this);
	public EditText opinion = null;//意见

	@Override
	protected void setContentView() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);// 隐藏导航栏
		setContentView(R.layout.activity_opinion);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		opinion = (EditText) findViewById(R.id.id_opinion);
		Button bt = (Button) findViewById(R.id.id_bt_tj);
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});
	}

	@Override
	public void setListener() {

	}

	//返回上一层
	public void back(View v) {
		finish();
	}

	/**
	 * 网络请求
	 */
	public void sendMessage() {
		String	opinionStr = opinion.getText().toString();
		// getText().toString() does not return null, so in practice this only rejects empty text.
		// Whitespace such as "   " passes and is sent.
		if(opinionStr != null && !opinionStr.equals("")){
			RequestParams params = new RequestParams();
			params.add("memberid", preferencesService.getAlias());//用户名
			params.add("key", opinionStr);//意见
			new SendMessagNetUti(this, params, MyUrl.FEEDBACK,true).setCallBack(
					new SendMessagNetUti.SendMessageCallBack() {

						@Override
						public void success(int code, String message) {

							// A null response or bad JSON leaves the screen open without a
							// message; any result other than "0" shows the failure toast.
							if (message != null) {
								JSONObject obj = null;
								try {
									obj = new JSONObject(message);
									if (obj.getString("result").equals("0")) {
										Toast.makeText(OpinionActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
										finish();
									} else {
										Toast.makeText(OpinionActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

						}
					});
		}
		else
		{
			Toast.makeText(OpinionActivity.this, "建议为空", Toast.LENGTH_SHORT).show();
		}

	
	}

}
