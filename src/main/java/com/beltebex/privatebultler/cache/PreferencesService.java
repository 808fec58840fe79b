/*
 * Wraps the "userinfo" SharedPreferences file in private mode. Every getter and setter fetches the
 * preferences again, and every write commits synchronously. Strings default to null and int flags
 * to 0 when never saved, so a fresh install reads as logged out, profile not completed, sound on
 * and vibration on. clear wipes the whole file, including the device sound settings.
 */
package com.beltebex.privatebultler.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltebex.privatebultler.bean.PersonInformation;

/**
 * 偏好数据处理类：保存当前登录用户的信息（别名即会员id、token、等级、手机、头像）、
 * 登录状态、资料完善标志以及本机的声音/震动设置。
 */
public class PreferencesService {
	private static final String PREF_NAME = "userinfo";
	private final Context context;

	/**
	 * 常在Activity的字段初始化中创建，此时Context还不能使用，所以每次读写时才取SharedPreferences。
	 */
	public PreferencesService(Context context) {
		this.context = context;
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private int getInt(String key) {
		return getPreferences().getInt(key, 0);
	}

	private void saveInt(String key, int value) {
		// commit blocks until the value is written and returns a success flag. saveInt discards
		// that flag; saveGrade is the only writer here that returns it.
		getPreferences().edit().putInt(key, value).commit();
	}

	/**
	 * 保存服务器返回的用户资料（注册、登录）
	 */
	public void savePersonInformation(PersonInformation personInformation) {
		// All five values go through one editor and one commit, so no read afterwards sees a
		// partly saved profile.
		getPreferences().edit()
				.putString("alias", personInformation.getAlias())
				.putString("token", personInformation.getToken())
				.putString("grade", personInformation.getGrade())
				.putString("phone", personInformation.getPhone())
				.putString("photo", personInformation.getPhoto())
				.commit();
	}

	/** 用户名，即会员id */
	public String getAlias() {
		return getPreferences().getString("alias", null);
	}

	public String getToken() {
		return getPreferences().getString("token", null);
	}

	/** "0" 未实名认证，"1"、"2" 已认证 */
	public String getGrade() {
		return getPreferences().getString("grade", null);
	}

	public boolean saveGrade(String grade) {
		return getPreferences().edit().putString("grade", grade).commit();
	}

	public String getPhone() {
		return getPreferences().getString("phone", null);
	}

	public String getPhoto() {
		return getPreferences().getString("photo", null);
	}

	/** 1 已登录，0 未登录 */
	public int getLoginEdit() {
		return getInt("loginEdit");
	}

	public void saveLoginEdit(int loginEdit) {
		saveInt("loginEdit", loginEdit);
	}

	/** 1 资料已完善 */
	public int getPerfect() {
		return getInt("perfect");
	}

	public void savePerfect(int perfect) {
		saveInt("perfect", perfect);
	}

	/** 1 静音，0 有声 */
	public int getMobileVoice() {
		return getInt("mobileVoice");
	}

	public void saveMobileVoice(int mobileVoice) {
		saveInt("mobileVoice", mobileVoice);
	}

	/** 1 关闭震动，0 震动 */
	public int getMobileVibration() {
		return getInt("mobileVibration");
	}

	public void saveMobileVibration(int mobileVibration) {
		saveInt("mobileVibration", mobileVibration);
	}

	/**
	 * 注销时清除全部数据
	 */
	public void clear() {
		// Example: after clear, getLoginEdit returns 0 (logged out) and getMobileVoice returns 0
		// (sound on), because the defaults apply once the keys are gone.
		getPreferences().edit().clear().commit();
	}
}
