/*
 * Shows a fixed order layout whose single wired button opens BidActivity with no extras; back
 * closes the screen.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 取送订单详情
 */
public class TakeOrderDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_takeorderdetails);
		initLoadView();
	}

	private void initLoadView() {
		
		Button button = (Button) findViewById(R.id.id_take_take);
		button.setOnClickListener(new MyOnClickListener());
	}

	public void back(View view) {
		finish();
	}

	/**
	 * The clicked view is not checked, so any view this listener is attached to opens BidActivity.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
				Intent intent = new Intent(TakeOrderDetailsActivity.this,
						BidActivity.class);
				startActivity(intent);
		
			

		}

	}

}
