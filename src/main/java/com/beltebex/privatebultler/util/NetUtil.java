/*
 * Checks the device's connectivity, turns HTTP failure codes into short toasts, and loads the
 * current member's needs summary into a shared cache. getNeedDate posts the member alias through
 * SendMessagNetUti, and its success callback parses the reply into DateCache.needInfor. The cache
 * keeps its old value until such a reply arrives.
 */
package com.beltebex.privatebultler.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebultler.bean.NeedInfor;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;

public class NetUtil {
	public static final String NETWORK_UNAVAILABLE = "网络不可用，请检查网络！";
	
	public static enum NetWorkState {
		WIFI, MOBILE, NONE
	}

	/**
	 * 获取网络连接状态
	 * @param context
	 * @return 详见NetWorkState
	 */
	public static NetWorkState getConnectState(Context context) {
		// Stays NONE unless an active network is both available and connected, so a missing
		// service, no active network, or a network still connecting all report NONE.
		NetWorkState stateCode = NetWorkState.NONE;//状态默认为无网络
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {//判断是否获取到网络服务
		} else {//判断网络是否可用
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isAvailable()) {//判断是否已连接/活动
				if (ni.isConnected()) {
					// Any connected type other than Wi-Fi is reported as MOBILE.
					if (ni.getType() == ConnectivityManager.TYPE_WIFI) {//判断网络类型为wifi
						stateCode = NetWorkState.WIFI;
					} else {//判断网络类型为移动网络
						stateCode = NetWorkState.MOBILE;
					}
				}
			}
		}
		return stateCode;
	}

	public static boolean isConnected(Context context) {
		return getConnectState(context) != NetWorkState.NONE;
	}
	/**
	 * A 500 and every other code show the same text; only 404 gets its own message.
	 */
	public static void erorrMessage(Context context,int statusCode){
		if(statusCode == 404){
			Toast.makeText(context, "连接不到服务器", Toast.LENGTH_SHORT).show();
		}else if(statusCode == 500){
			Toast.makeText(context, "网络异常，正在努力加载", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(context, "网络异常，正在努力加载", Toast.LENGTH_SHORT).show();
		}
	}
	public static void getNeedDate(final Context context,final PreferencesService preferencesService){
		RequestParams params = new RequestParams();
		params.add("task.memberid",preferencesService.getAlias());
		// The dialog flag is false, so this fetch shows no progress dialog. A failure only shows
		// the toast from erorrMessage and leaves the cache untouched.
		new SendMessagNetUti( context,params, MyUrl.NEEDINFOR,false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
			@Override
			public void success(int statusCode, String date) {
				try {
					analyticalJson(date,context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private static void analyticalJson(String date,Context context) throws JSONException {
		// The cached object is replaced before its result is checked, so a reply whose result is
		// not "0" still lands in DateCache. A parse error propagates to getNeedDate's catch and
		// leaves the earlier cache in place.
		DateCache.needInfor = JSON.parseObject(date,NeedInfor.class);
		if(!"0".equals(DateCache.needInfor.getResult())){
			Toast.makeText(context,"数据解析异常",Toast.LENGTH_SHORT).show();
		}
	}
}
