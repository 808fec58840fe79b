package com.beltebex.privatebultler.util;

import android.content.Context;

public class ToastUtil {
	public static final String NET_CONN_FAIL = "网络连接失败，请检查网络！";

	/**
	 * 显示普通Toast
	 * @param pContext
	 * @param pInfo
	 * @param pIsLongToast 持续显示时间是否长
	 */
	public static void showNormalToast(Context pContext, Object pInfo, boolean pIsLongToast) {
		BaseApplication appContext = (BaseApplication) pContext.getApplicationContext();
		appContext.showNormalToast(pContext, pInfo, pIsLongToast);
	}
 
	/**
	 * 显示自定义Toast
	 * @param pContext
	 * @param pInfo
	 * @param pIsLongToast 持续显示时间是否长
	 */
	public static void showCustomToast(Context pContext, Object pInfo, boolean pIsLongToast) {
		BaseApplication appContext = (BaseApplication) pContext.getApplicationContext();
		appContext.showCustomToast(pContext, pInfo, pIsLongToast);
	}

	/**
	 * 隐藏Toast
	 * @param pContext
	 */
	public static void hideToast(Context pContext) {
		BaseApplication appContext = (BaseApplication) pContext.getApplicationContext();
		appContext.hideToast();
	}
}
