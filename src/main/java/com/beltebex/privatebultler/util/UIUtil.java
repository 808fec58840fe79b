/*
 * Holds one static helper that shows a short toast for the given context and message.
 */
package com.beltebex.privatebultler.util;

import android.content.Context;
import android.widget.Toast;

public class UIUtil {
	/**
	 * 显示短时间Toast
	 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
