/*
 * Application class that shows toasts through one Toast kept in mToast. A Toast can be either a
 * standard text toast or a custom toast built on a white-text TextView. mTextView marks which kind
 * is current: it is null for the standard kind and non-null for the custom kind. Each show method
 * rebuilds mToast when it is missing or of the other kind, then sets the text and shows it.
 */
package com.beltebex.privatebultler.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.privatebutler.main.activity.R;
import com.vellavex.testlog.MyLogger;

public class BaseApplication extends Application {
	private Toast mToast;
	private TextView mTextView;
	private String mShowTextStr;

	public BaseApplication() {
		MyLogger.showLogWithLineNum(MyLogger.Level.ERROR, "BaseApplication ");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MyLogger.showLogWithLineNum(MyLogger.Level.ERROR, "onCreate ");
	}

	public void showNormalToast(Context pContext, Object pInfo, boolean pIsLong) {
		// An Integer is treated as a string resource id, and a String is used as is. Any other
		// type is logged and nothing is shown.
		if (pInfo instanceof Integer) {
			mShowTextStr = getResources().getString((Integer)pInfo);
		} else if (pInfo instanceof String) {
			mShowTextStr = (String)pInfo;
		} else {
			MyLogger.showLogWithLineNum(MyLogger.Level.ERROR, "传入的pInfo不是文本，无法显示！");
			return;
		}

		// The Toast is created once and reused, and made again after a custom toast took its place.
		// Its length comes from pIsLong when it is made; later calls just replace the text.
		initNormalToast(pContext, pInfo, pIsLong);
		mToast.setText(mShowTextStr);
		mToast.show();
	}

	private void initNormalToast(Context pContext, Object pInfo, boolean pIsLong) {
		// A non-null mTextView means the current toast is the custom kind, so a standard one is
		// made in its place. Clearing mTextView records the switch.
		if (mToast == null || mTextView != null) {
			mTextView = null;
			if (pIsLong) {
				mToast = Toast.makeText(pContext, "", Toast.LENGTH_LONG);
			} else {
				mToast = Toast.makeText(pContext, "", Toast.LENGTH_SHORT);
			}
		}
	}

	public void showCustomToast(Context pContext, Object pInfo, boolean pIsLong) {

		if (pInfo instanceof Integer) {
			mShowTextStr = getResources().getString((Integer)pInfo);
		} else if (pInfo instanceof String) {
			mShowTextStr = (String)pInfo;
		} else {
			MyLogger.showLogWithLineNum(MyLogger.Level.ERROR, "传入的pInfo不是文本，无法显示！");
			return;
		}

		initCustomToast(pContext, pInfo);
		// Unlike the standard toast, the duration is set again on every call, so pIsLong always
		// takes effect.
		mTextView.setText(mShowTextStr);

		if (pIsLong) {
			mToast.setDuration(Toast.LENGTH_LONG);
		} else {
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	private void initCustomToast(Context pContext, Object pInfo) {
		// A custom toast is built when there is none or when the current one is standard
		// (mTextView null).
		if (mToast == null || mTextView == null) {
			mTextView = new TextView(pContext);
			mTextView.setBackgroundResource(R.drawable.toast_frame);
			mTextView.setTextColor(Color.WHITE);
			mToast = new Toast(pContext);
			mTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mToast.setView(mTextView);
		}
	}

	/**
	 * Cancels whichever toast kind is current; mToast is kept for reuse.
	 */
	public void hideToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}
}
