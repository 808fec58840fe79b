/*
 * Employer-side list of people who took an order, filled with two hard-coded sample entries
 * instead of data from the network. All setup happens in setContentView: the list is created,
 * attached to an OrdersNumberAdapter and filled, while init and setListener are left empty.
 */
package com.beltebex.privatebutler.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.beltebex.privatebultler.adapter.OrdersNumberAdapter;
import com.beltebex.privatebultler.bean.OrdersNumberBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 雇主接单界面
 * 
 *
 */
public class OrdersNumberActivity extends BaseActivity {

	private ListView listView = null;// 列表
	private List<OrdersNumberBean> list;// 数据列表


	@Override
	protected void setContentView() {
		// The list must exist before the adapter is constructed, because the adapter receives this
		// reference.
		list = new ArrayList<OrdersNumberBean>();
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);// 隐藏导航栏
		setContentView(R.layout.activity_ordersnumber);
		// findViewById works here only because it runs after the layout is inflated on the line
		// above.
		listView = (ListView) findViewById(R.id.id_orderperson_lisrview);
		OrdersNumberAdapter adapter = new OrdersNumberAdapter(this, list);
		listView.setAdapter(adapter);
		// Rows are added after the adapter is set, into the same list object that was passed to
		// it.
		setDate();

	}

	@Override
	public void init(Bundle savedInstanceState) {

	}

	@Override
	public void setListener() {

	}

	//返回上一层
	public void back(View v) {
		finish();
	}

	/**
	 * 设置数据
	 */
	private void setDate() {
		// Each bean gets a null image path, so the adapter has to handle a missing image. The text
		// fields hold fixed labels and sample values.
		OrdersNumberBean bean = new OrdersNumberBean();
		bean.setImgaePath(null);
		bean.setName("asd");
		bean.setAuthenticationstate("已认证");
		bean.setSend("发消息");
		bean.setHire("雇佣她");
		bean.setContact("联系她");
		bean.setDate("2015-09-22 10:10");
		bean.setFinishtime("2015-09-22 10:10");
		bean.setContactway("13800000000");
		bean.setAddress("广东省广东市天河区");
		bean.setIntroduction("\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3");
		list.add(bean);

		// bean1 repeats every value of bean, so the list shows two identical rows.
		OrdersNumberBean bean1 = new OrdersNumberBean();
		bean1.setImgaePath(null);
		bean1.setName("asd");
		bean1.setAuthenticationstate("已认证");
		bean1.setSend("发消息");
		bean1.setHire("雇佣她");
		bean1.setContact("联系她");
		bean1.setDate("2015-09-22 10:10");
		bean1.setFinishtime("2015-09-22 10:10");
		bean1.setContactway("13800000000");
		bean1.setAddress("广东省广东市天河区");
		bean1.setIntroduction("\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3\uff0c\u4ecb\u7ecd\u5929\u6cb3");
		list.add(bean1);
	}
}
