/*
 * Shows the same details as its parent screen, but the update button opens the agency edit screen.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 代办需求详情：与定制需求详情相同，只是重新编辑打开代办的修改界面（同样读取 "homeagency"）
 */
public class NeedAgencyDetailsActivity extends NeedPersonDetailsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, so it replaces any listener the parent put on this button.
		findViewById(R.id.id_needorderdetails_update).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NeedAgencyDetailsActivity.this, UpdateagencyActivity.class);
				intent.putExtras(getIntent());
				startActivity(intent);
			}
		});
	}

}
