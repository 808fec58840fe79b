/*
 * Fragment base that only stores an index, set through setIndex and readable by subclasses.
 */
package com.beltebex.privatebultler.main.fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {
	/** 在所属界面中的位置（newInstance 传入） */
	protected int index;

	public void setIndex(int index) {
		this.index = index;
	}
}
