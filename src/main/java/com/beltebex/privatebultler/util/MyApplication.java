/*
 * Application class that stores itself in a static field for getInstance(). On start it reads the
 * installed version name and posts it to the update URL. A reply with result "0" stores the new
 * version's download URL in down_url.
 */
package com.beltebex.privatebultler.util;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.solvefen.UpdateResult;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {
	public String TAG = "MyApplication";
	public String localVersion;
	public String serverVersion;
	private MyApplication appContext;
	public static MyApplication applicationContext;
	public List<Activity> activityList = new LinkedList<Activity>();
	public List<Activity> activityList2 = new LinkedList<Activity>();
	public boolean isNew = false;


	public static String downloadDir = "jj/";
	public String down_url;
	public String update_content;
	public String channel_id;

	public String uploadImageUrl;
	public String uploadImageServerUrl;
	public String user_id;
	public boolean ChatisLogin = false;

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		// Order matters: iniUpdate sets localVersion, which update_info sends as the "version"
		// parameter.
		iniUpdate();
		update_info();
	}

	public static MyApplication getInstance() {
		// Returns null until onCreate has run.
		return applicationContext;
	}
	/**
	 * 获取当前程序的版本名 getPackageName()
	 */
	private void iniUpdate() {
		try {
			PackageInfo packageInfo = getApplicationContext()
					.getPackageManager().getPackageInfo(getPackageName(), 0);
			// If the package lookup fails, localVersion stays null and the update request is sent
			// with that value.
			localVersion = packageInfo.versionName;
			Log.d(TAG, "本地版本号" + packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	private void update_info() {
		RequestParams params = new RequestParams();
		params.add("version", localVersion);
		new SendMessagNetUti(getApplicationContext(), params, MyUrl.UPDATE_VERSION, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
			@Override
			public void success(int code, String message) {
				try {
					if (message != null) {
						JSONObject jsonObject = new JSONObject(message);
						String result = jsonObject.getString("result");
						// A result other than "0" sets isNew to false. Result "0" leaves isNew
						// unchanged and gives the download URL of the new version.
						if (!result.equals("0")) {//不需要更新
							isNew = false;
						} else {
							// The "data" field is parsed with fastjson into UpdateResult, and only
							// its download URL is kept.
							down_url = JSON.parseObject(jsonObject.getString("data"), UpdateResult.class).getVerurl();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
}
