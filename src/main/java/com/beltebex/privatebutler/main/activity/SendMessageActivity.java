/*
 * Sends a typed message from the logged-in member to a service provider and closes on success. The
 * recipient comes from an AllquotationsBean in the "SendMessageActivityAll" extra or a ServiceInfo
 * in the "SendMessageActivity" extra. sendWebDate checks the inputs, posts msg.memberid,
 * msg.serviceid and msg.contents, and reports the server's result code as a toast.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.privatebutler.R;
import com.beltebex.privatebultler.bean.AllquotationsBean;
import com.beltebex.privatebultler.bean.ServiceInfo;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SendMessagNetUti.SendMessageCallBack;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageActivity extends Activity{

	private EditText messageEd = null;
	
	private TextView send = null;
	private PreferencesService preferencesService = new PreferencesService(this);
	private ServiceInfo serviceInfo = null;
	AllquotationsBean quotation = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_HIDE_NAVIGATION );
		setContentView(R.layout.dialog_message);

		// A wrong extra type throws on the cast and is caught. If the first cast fails, the second
		// extra is never read and quotation stays null.
		try {
			serviceInfo = (ServiceInfo) getIntent().getSerializableExtra("SendMessageActivity");
			quotation = (AllquotationsBean) getIntent().getSerializableExtra("SendMessageActivityAll");
		} catch (Exception e) {
			e.printStackTrace();
		}
		initLoadView();
	}

	private TextView cancel;

	private void initLoadView() {
		messageEd = (EditText) findViewById(R.id.id_service_message);
		cancel = (TextView) findViewById(R.id.id_dialog_message_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		send = (TextView) findViewById(R.id.id_dialog_message_ok);
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendWebDate();
			}
		});
	}

	/**
	 * Checks run in order, and each failure shows the same invalid-data toast: no stored alias, a
	 * ServiceInfo without a member id, or empty message text. A ServiceInfo is checked even when a
	 * quotation will supply the recipient.
	 */
	private void sendWebDate() {
		if (preferencesService.getAlias() == null) {
			Toast.makeText(SendMessageActivity.this, "发送数据有误", Toast.LENGTH_SHORT)
					.show();
		}else if(serviceInfo != null && serviceInfo.getMemberid() == null){
			Toast.makeText(SendMessageActivity.this, "发送数据有误", Toast.LENGTH_SHORT)
			.show();
		}else if(messageEd.getText().toString().equals("")){
			Toast.makeText(SendMessageActivity.this, "发送数据有误", Toast.LENGTH_SHORT)
			.show();
		}else {
			RequestParams params = new RequestParams();
			// The quotation takes priority: with both extras present, msg.serviceid is the
			// quotation's member id.
			if(quotation != null){
				params.add("msg.memberid", preferencesService.getAlias());
				params.add("msg.serviceid", quotation.getMemberid());
				params.add("msg.contents", messageEd.getText().toString());
			}else if (serviceInfo != null) {
				params.add("msg.memberid", preferencesService.getAlias());
				params.add("msg.serviceid", serviceInfo.getMemberid());
				params.add("msg.contents", messageEd.getText().toString());
			}else {
				Toast.makeText(SendMessageActivity.this, "服务器异常",
						Toast.LENGTH_SHORT).show();
			}

			new SendMessagNetUti(this, params, MyUrl.SNEDMSG, true)
					.setCallBack(new SendMessageCallBack() {
								@Override
								public void success(int i, String message) {
									if (message != null) {
										try {
											JSONObject jsonObject = new JSONObject(
													message);
											String result = jsonObject.getString("result");
											// Only a result of "0" closes the screen. A result of
											// "1" (empty parameter) or "2" (server error) keeps it
											// open for another try, and other values do nothing.
											if (result.equals("0")) {						
												Toast.makeText(SendMessageActivity.this, "发送成功",
														Toast.LENGTH_SHORT).show();
												finish();
											} else if (result.equals("1")) {
												Toast.makeText(SendMessageActivity.this,"参数为空",Toast.LENGTH_SHORT).show();
											} else if (result.equals("2")) {
												Toast.makeText(SendMessageActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();

										}
									}
								}
							});
		}
	}
}
