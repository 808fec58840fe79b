/*
 * Tab screen for the user's needs that gives its parent a layout, four fragments and the index of
 * the tab to open first.
 */
package com.beltebex.privatebutler.main.activity;

import android.support.v4.app.Fragment;

import com.beltebex.privatebultler.bean.HomeTagencyBean;
import com.beltebex.privatebultler.main.fragment.FragmenPersonalized_Need;
import com.beltebex.privatebultler.main.fragment.FragmenShopingService_Need;
import com.beltebex.privatebultler.main.fragment.FragmenTagency_Need;
import com.beltebex.privatebultler.main.fragment.FragmentTakeSend_Need;

import java.util.List;

/**
 * 我的需求：代办、代购、取送、私人定制（含语音）四页。发布成功后带 "homeagency" 打开时显示
 * 刚发布的那一类。
 */
public class MyNeedActivity extends MyTabActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_myneed;
	}

	@Override
	protected void addFragments(List<Fragment> list) {
		list.add(FragmenTagency_Need.newInstance());
		list.add(FragmenShopingService_Need.newInstance());
		list.add(FragmentTakeSend_Need.newInstance());
		list.add(FragmenPersonalized_Need.newInstance());
	}

	@Override
	protected int getStartIndex() {
		HomeTagencyBean bean = (HomeTagencyBean) getIntent().getSerializableExtra("homeagency");
		// Without the extra, or without a mode in it, the first tab opens.
		if (bean == null || bean.getMode() == null) {
			return 0;
		}
		// 模式 1 代办、2 代购、3 取送、4 私人定制、5 语音（在私人定制页）
		int mode = Integer.parseInt(bean.getMode());
		// Modes 1 to 3 map to indexes 0 to 2, and modes 4 and 5 both map to 3. For example, mode
		// "2" gives 1, the second fragment added above, and mode "5" gives 3.
		return mode >= 4 ? 3 : mode - 1;
	}
}
