/*
 * One-screen introduction whose start button stores the FIRST flag in the login preferences, opens
 * MainActivity and finishes itself, so back does not return to the guide.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.beltebex.privatebultler.util.MyConst;
import com.beltebex.privatebultler.util.SharedPrefUtil;

/**
 * 第一次使用的引导页
 */
public class GuideActivity extends Activity {

	private SharedPrefUtil sharedPrefUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// Uses the same preference file name as BaseActivity, so the flag is stored next to the
		// login data.
		sharedPrefUtil = new SharedPrefUtil(this, MyConst.SharedPrefName.LOGIN_USER_PREF);
		findViewById(R.id.id_guide_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 以后启动不再显示引导页
				sharedPrefUtil.putBoolean(MyConst.SharedPrefKeyName.FIRST, true);
				sharedPrefUtil.commit();
				startActivity(new Intent(GuideActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}
