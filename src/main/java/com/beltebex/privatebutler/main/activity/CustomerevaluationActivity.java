/*
 * Shows the customer evaluation layout with the navigation bar hidden, and closes on back with no
 * other behaviour.
 */
package com.beltebex.privatebutler.main.activity;

import android.os.Bundle;
import android.view.View;

public class CustomerevaluationActivity extends BaseActivity {

	@Override
	protected void setContentView() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_customerevaluation);
	}
	

	@Override
	public void init(Bundle savedInstanceState) {
	}

	@Override
	public void setListener() {

	}
	public void back(View view){
		finish();
	}
	
}
