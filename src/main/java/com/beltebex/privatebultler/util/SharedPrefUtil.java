/*
 * Wraps one named preferences file. Reads always go straight to the file, while writes collect in
 * a single editor that commit writes out and then discards. Values that were put but not yet
 * committed are therefore not seen by getString or getBoolean.
 */
package com.beltebex.privatebultler.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具：putXxx/clear 在 commit() 后才生效。
 */
public class SharedPrefUtil {
	private final Context context;
	private final String prefName;
	private SharedPreferences.Editor editor;

	public SharedPrefUtil(Context context, String prefName) {
		this.context = context;
		this.prefName = prefName;
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	private SharedPreferences.Editor getEditor() {
		// Created lazily and reused, so all puts before a commit land in the same batch.
		if (editor == null) {
			editor = getPreferences().edit();
		}
		return editor;
	}

	public String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public void putString(String key, String value) {
		getEditor().putString(key, value);
	}

	public void putBoolean(String key, boolean value) {
		getEditor().putBoolean(key, value);
	}

	/**
	 * 清空，提交时先于同一次的 putXxx 执行
	 */
	public void clear() {
		getEditor().clear();
	}

	public void commit() {
		// commit writes synchronously; dropping the editor makes the next put start a fresh batch.
		getEditor().commit();
		editor = null;
	}
}
