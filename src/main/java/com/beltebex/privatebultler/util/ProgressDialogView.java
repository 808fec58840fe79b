/*
 * Wraps a ProgressDialog that neither the back key nor a touch outside can dismiss, so only
 * dismiss() closes it.
 */
package com.beltebex.privatebultler.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogView {
	
	ProgressDialog proDia = null;
 
	public ProgressDialogView(Context pContext, String msg) {
		proDia = new ProgressDialog(pContext);
		proDia.setMessage(msg);
		proDia.setCancelable(false);
		proDia.setCanceledOnTouchOutside(false);
		proDia.onStart();
	}
	
	/**
	 * 显示ProgressDialog
	 */
	public void show() {
		proDia.show();
	}

	/**
	 * 隐藏ProgressDialog
	 */
	public void dismiss() {
		proDia.dismiss();
	}
}
