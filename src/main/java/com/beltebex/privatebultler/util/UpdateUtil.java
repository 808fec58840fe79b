/*
 * Shows an update prompt whenever a non-null URL was given. On "立即更新" it starts UpdateService, and
 * the service receives only an app-name extra. Any exception while building the dialog is printed,
 * not thrown.
 */
package com.beltebex.privatebultler.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solvefen.UpdateService;
import com.beltebex.privatebultler.view.AlertDialog;

public class UpdateUtil {
	private final String TAG = "UpdateUtil";
	Context context;

	Dialog dlg;
	private final String url;

	public UpdateUtil(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public void checkVersion() {

		try {
			if (url != null) {
				// 如果有新版本
				new AlertDialog(context).builder().setTitle("检测到新版本")
				.setPositiveButton("立即更新", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						 
						Intent updateIntent = new Intent(context,
								UpdateService.class);
						updateIntent.putExtra("app_name", "sirenguanjia");
						context.startService(updateIntent);
					}
				})
				.setNegativeButton("以后再说", new View.OnClickListener() {

					// The negative button adds no action of its own.
					@Override
					public void onClick(View v) {
					}
				}).show();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
