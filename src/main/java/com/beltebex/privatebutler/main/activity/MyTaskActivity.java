/*
 * Task screen of four pages on the tabbed base, shown from the default start page 0.
 */
package com.beltebex.privatebutler.main.activity;

import android.support.v4.app.Fragment;

import com.beltebex.privatebultler.main.fragment.FragmenPersonalized;
import com.beltebex.privatebultler.main.fragment.FragmenShopingService;
import com.beltebex.privatebultler.main.fragment.FragmenTagency;
import com.beltebex.privatebultler.main.fragment.FragmentTakeSend;

import java.util.List;

/**
 * 我的任务（我接的单）：代办、代购、取送、私人定制（含语音）四页。
 */
public class MyTaskActivity extends MyTabActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mytask;
	}

	@Override
	protected void addFragments(List<Fragment> list) {
		// The order must match the tab children in activity_mytask: agency, shopping,
		// take-and-send, personalized.
		list.add(FragmenTagency.newInstance());
		list.add(FragmenShopingService.newInstance());
		list.add(FragmentTakeSend.newInstance());
		list.add(FragmenPersonalized.newInstance());
	}
}
