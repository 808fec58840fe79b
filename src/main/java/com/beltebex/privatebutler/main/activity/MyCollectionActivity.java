/*
 * Gives its parent tab screen a layout id and three fragments, added in the order the list should
 * hold them. The product fragment is built with its constructor, while the other two come from
 * newInstance.
 */
package com.beltebex.privatebutler.main.activity;

import android.support.v4.app.Fragment;

import com.beltebex.privatebultler.main.fragment.ServiceProductsFragment;
import com.beltebex.privatebultler.main.fragment.ServiceProvidertFragment;
import com.beltebex.privatebultler.main.fragment.TaskCollectionFragment;

import java.util.List;

/**
 * 我的收藏：任务、商品、服务商三页。
 */
public class MyCollectionActivity extends MyTabActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mycollection;
	}

	@Override
	protected void addFragments(List<Fragment> list) {
		list.add(TaskCollectionFragment.newInstance());
		list.add(new ServiceProductsFragment());
		list.add(ServiceProvidertFragment.newInstance());
	}
}
