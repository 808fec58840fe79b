/*
 * Handles the push service's bind callback; on success it stores the channel id in memory for the
 * current run and in preferences for later launches.
 */
package com.beltebex.privatebultler.util;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.beltebex.privatebultler.cache.DateCache;

/**
 * 百度推送：startWork 绑定成功后保存 channelId（DateCache 与偏好 "channelId"），登录时上传
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		// A non-zero errorCode means binding failed, and nothing is saved.
		if (errorCode == 0) {
			DateCache.channel_id = channelId;
			SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(context, MyConst.SharedPrefName.LOGIN_USER_PREF);
			sharedPrefUtil.putString("channelId", channelId);
			sharedPrefUtil.commit();
		}
	}
}
