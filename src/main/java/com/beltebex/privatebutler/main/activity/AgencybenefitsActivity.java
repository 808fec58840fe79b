/*
 * Information screen with a single apply button that shows a confirmation toast and closes the
 * screen, without sending any request. Of the BaseActivity hooks, only setContentView does any
 * work; the others are left empty.
 */
package com.beltebex.privatebutler.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.beltebex.privatebutler.R;

/**
 * 代理利益
 * 
 * @ClassName: AgencybenefitsActivity
 *
 */
public class AgencybenefitsActivity extends BaseActivity implements View.OnClickListener {
	private Button id_agency_btn;
	@Override
	protected void setContentView() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
				);
		setContentView(R.layout.activity_agencybenefits);
		id_agency_btn = (Button) findViewById(R.id.id_agency_btn);
		// The activity itself is the click listener, so onClick below dispatches on the view id.
		id_agency_btn.setOnClickListener(this);
		
	}

	@Override
	public void init(Bundle savedInstanceState) {

	}

	@Override
	public void setAdapter() {
	}

	@Override
	public void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_agency_btn://申请
			// The toast is shown with the activity as context and the screen finishes straight
			// away; a toast stays visible after its activity ends.
			Toast.makeText(AgencybenefitsActivity.this, "申请提交成功，我们的工作人员会在1-3个工作日内和您联系", Toast.LENGTH_SHORT).show();
			AgencybenefitsActivity.this.finish();
			break;

		default:
			break;
		}
	}

	public void back(View view) {
		finish();
	}
}
