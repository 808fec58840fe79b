/*
 * Service application screen. Its button only shows a notice that the application was submitted
 * and that staff will make contact within 1 to 3 working days, then closes the screen; nothing is
 * sent. The layout and button are set up in the setContentView() override, while init and
 * setListener are left empty.
 */
package com.beltebex.privatebutler.main.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.beltebex.privatebutler.R;

public class ServicesSQActivity extends BaseActivity {
	Button daiservice;

	@Override
	protected void setContentView() {
		getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_HIDE_NAVIGATION );
		setContentView(R.layout.activity_service_sq);
		daiservice = (Button) findViewById(R.id.daiservice);
		daiservice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(ServicesSQActivity.this, "申请提交，我们的工作人员会在1-3个工作日内联系您", Toast.LENGTH_SHORT).show();
				ServicesSQActivity.this.finish();
			}
		});
	}

	@Override
	public void init(Bundle savedInstanceState) {
		
	}

	@Override
	public void setListener() {
		
	}
	/**
	 * Closes the screen. The View parameter fits the click-handler signature.
	 */
	public void back(View view){
		finish();
	}
}
