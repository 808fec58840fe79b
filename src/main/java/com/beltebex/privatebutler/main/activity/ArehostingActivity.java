/*
 * Dialog-style screen shown for one quotation, which arrives as a serialized AllquotationsBean
 * under the "homeagency" extra. The confirm view opens the payment screen and passes that same
 * bean on under the same key. The cancel view opens MySelfActivity.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltebex.privatebutler.R;
import com.beltebex.privatebultler.bean.AllquotationsBean;
import com.beltebex.privatebultler.bean.ServiceInfo;
import com.beltebex.privatebultler.cache.PreferencesService;

/**
 * 托管
 *
 */
public class ArehostingActivity extends Activity {
	private TextView cancel;
	private AllquotationsBean mQuotationBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
				);
		setContentView(R.layout.dialog_money);
		// The bean is read before initLoadView so that the send listener can pass it on. If the
		// extra is missing it is null and is forwarded as null.
		mQuotationBean = (AllquotationsBean) getIntent()
				.getSerializableExtra("homeagency");
		initLoadView();
	}

	private TextView messageEd = null;
	private TextView send = null;
	private PreferencesService preferencesService = new PreferencesService(
			ArehostingActivity.this);

	private void initLoadView() {
		messageEd = (TextView) findViewById(R.id.id_service_message);
		cancel = (TextView) findViewById(R.id.id_dialog_message_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel starts MySelfActivity as a new screen rather than going back to the
				// previous one.
				Intent intent = new Intent(ArehostingActivity.this,
						MySelfActivity.class);
				startActivity(intent);
				ArehostingActivity.this.fileList();
			}

		});
		send = (TextView) findViewById(R.id.id_dialog_message_ok);
		send.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ArehostingActivity.this,
								PayMedthActivity.class);
						Bundle bundle = new Bundle();
						// The key matches the one read in onCreate, so the payment screen gets the
						// bean under "homeagency".
						bundle.putSerializable("homeagency", mQuotationBean);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
	}

	private ServiceInfo serviceInfo = null;

	AllquotationsBean idserviceInfo;

}
