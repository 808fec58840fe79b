/*
 * Started service that downloads the file at the application's down_url on a background thread.
 * The file goes into the download folder under the app files directory, named from the app_name
 * extra plus .apk. The service then stops itself for that start.
 */
package com.solvefen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.beltebex.privatebultler.util.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本：从 MyApplication.down_url 下载到应用文件目录下的 MyApplication.downloadDir，
 * 文件名为 extra "app_name" + ".apk"，完成后停止服务。
 */
public class UpdateService extends Service {
	private static final String TAG = "UpdateService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String appName = intent.getStringExtra("app_name");
		final String downUrl = ((MyApplication) getApplication()).down_url;
		final File dir = new File(getFilesDir(), MyApplication.downloadDir);
		// The network read runs off the main thread, so onStartCommand returns at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					dir.mkdirs();
					download(downUrl, new File(dir, appName + ".apk"));
				} catch (Exception e) {
					Log.e(TAG, "下载失败", e);
				}
				// Runs after success or after a logged failure; with startId the service stops
				// only if no later start has come in.
				stopSelf(startId);
			}
		}).start();
		// The system does not restart the service if it is killed during the download.
		return START_NOT_STICKY;
	}

	private void download(String downUrl, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(downUrl).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		Log.d(TAG, "下载完成 " + file.getPath());
	}
}
