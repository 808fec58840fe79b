/*
 * Waits two seconds on its own thread, then opens MainActivity when the "first" preference is true
 * and GuideActivity otherwise, closing the welcome screen either way.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.util.Log;

class LoadingThread extends Thread {

	private final WelcomeActivity activity;

	LoadingThread(WelcomeActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// 读秒
		try {
			Thread.sleep(2000);
		} catch (Exception e) {
			Log.i("WelcomeActivity", e.getMessage());
		} finally {
			// Sits in finally so the jump still happens when the sleep is interrupted;
			// getSharedPrefUtil must already be non-null, which holds only after
			// WelcomeActivity.onCreate.
			Boolean guideShown = activity.getSharedPrefUtil().getBoolean("first", false);
			if (guideShown) {
				Intent intent = new Intent(activity, MainActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else {
				Intent intent = new Intent(activity, GuideActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
		}
	}
}
