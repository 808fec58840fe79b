/*
 * Shows a full-screen splash, starts push registration, a location lookup and a banner-photo
 * request, then after two seconds opens either the main screen or the guide. The banner and
 * location callbacks arrive asynchronously and write only into static DateCache fields. This
 * activity never reads those fields, so the two-second jump does not wait for them. Whatever has
 * arrived by the time later screens read DateCache is what they get.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

//2s后进行页面跳转
public class WelcomeActivity extends Activity {

	private SharedPrefUtil sharedPrefUtil;
	private PreferencesService preferencesService=new PreferencesService(this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both the title removal and the fullscreen flag must precede setContentView for them to
		// apply to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		// Created before onLoading runs, because the delayed jump reads the "first" flag through
		// this helper.
		sharedPrefUtil = new SharedPrefUtil(this, "loginUserSharedPref");
		PushManager.startWork(getApplicationContext(),
				0,
				"BAIDU_PUSH_API_KEY_PLACEHOLDER");

		initLocation();
		sendMessage();//获取广告的照片

		onLoading();
	}

	SharedPrefUtil getSharedPrefUtil() {
		return sharedPrefUtil;
	}

	//针对广告的照片，联网请求
	private void sendMessage(){
		RequestParams requestParams=new RequestParams();

		new SendMessagNetUti(this,requestParams, MyUrl.BANNERPHOTO,false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
			@Override
			public void success(int code, String message) {
				if (message != null) {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(message);
						// getString throws JSONException when "result" or "data" is missing, which
						// the catch below swallows, so a malformed reply leaves DateCache.photo
						// unchanged.
						if(jsonObject.getString("result").equals("0")) {//返回正确
							String data=jsonObject.getString("data");
							//解析出data数据
							DateCache.photo = JSON.parseArray(data, String.class);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}


	private void onLoading(){
		// 读秒：两秒后在主线程跳转，其间显示欢迎页
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// A missing "first" key reads as false, so a fresh install goes to GuideActivity.
				Boolean guideShown = sharedPrefUtil.getBoolean("first", false);
				if (guideShown) {
					Intent intent = new Intent(WelcomeActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(WelcomeActivity.this,
							GuideActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}, 2000);
	}

	private LocationClient mLocationClient;
	private MyLocationListener mLocationListener;
	private void initLocation(){//开启定位
		mLocationClient = new LocationClient(this);     //声明LocationClient类
		mLocationListener=new MyLocationListener();
		mLocationClient.registerLocationListener( mLocationListener);    //注册监听函数
		LocationClientOption option = new LocationClientOption();
		// Requests coordinates in the bd09ll system, with the address and GPS enabled so getCity
		// and getAddrStr can be filled.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}


	/**
	 * Each location fix overwrites the four static DateCache fields, so readers see only the
	 * latest fix.
	 */
	private class MyLocationListener implements BDLocationListener {//百度定位 City
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			DateCache.loadCity=bdLocation.getCity();// 当前城市
			DateCache.loadPosition=bdLocation.getAddrStr();// 当前地址
			DateCache.latitude=bdLocation.getLatitude();// 当前纬度
			DateCache.longitude=bdLocation.getLongitude();// 当前经度
		}

	}
}
