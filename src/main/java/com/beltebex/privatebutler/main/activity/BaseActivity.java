/*
 * Base screen that runs a fixed setup order in onCreate and records each open screen in a list
 * held by the application object. Because setContentView runs first, subclasses can find their
 * views in init. The list entry is removed again in onDestroy.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.beltebex.privatebultler.util.MyApplication;
import com.beltebex.privatebultler.util.MyConst;
import com.beltebex.privatebultler.util.SharedPrefUtil;

import java.util.List;

/**
 * 界面基类：onCreate 依次调用 setContentView() → init() → setListener() → setAdapter()
 */
public abstract class BaseActivity extends FragmentActivity {
	protected Activity activity;
	protected SharedPrefUtil mSharedPrefUtil;
	/** 打开着的界面（注销时全部关闭） */
	protected List<Activity> activityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		mSharedPrefUtil = new SharedPrefUtil(this, MyConst.SharedPrefName.LOGIN_USER_PREF);
		// This is the application's own list, shared by every BaseActivity, so adding here and
		// removing in onDestroy keep it matched to the screens that are open.
		activityList = ((MyApplication) getApplication()).activityList;
		activityList.add(this);
		setContentView();
		init(savedInstanceState);
		setListener();
		setAdapter();
	}

	@Override
	protected void onDestroy() {
		activityList.remove(this);
		super.onDestroy();
	}

	/** 设置布局 */
	protected abstract void setContentView();

	/** 初始化控件和数据 */
	public abstract void init(Bundle savedInstanceState);

	/** 设置监听 */
	public abstract void setListener();

	/** 设置适配器 */
	public void setAdapter() {
	}
}
