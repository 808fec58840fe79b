/*
 * Shows the title, price, place, time and remarks of a shopping-service request passed in the
 * launching intent under "shopservice". `onCreate` reads the bean and `initLoadView` copies its
 * fields into five text views.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.ShopingServiceBean;

/***
 * 
 * 描述：代帮我买详情
 * 
 */
public class ShopserviceDetailsActivity extends Activity {
	private ShopingServiceBean shopingServiceBean;//传过来需求详情的javabean
	private TextView need_title_tv;//需求标题
	private TextView price_tv;//价格
	private TextView area_tv;//代办地点
	private TextView time_tv;//完成时间
	private TextView remake_tv;//备注
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(  
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);    
		setContentView(R.layout.activity_rebit);
		// This extra must be present, since `initLoadView` calls the bean's getters without a null
		// check.
		shopingServiceBean = (ShopingServiceBean) getIntent().getSerializableExtra("shopservice");
		initLoadView();
	}
	
	
	/**初始化控件**/
	private void initLoadView() {
		need_title_tv = (TextView) findViewById(R.id.need_title_tv);
		price_tv = (TextView) findViewById(R.id.price_tv);
		area_tv = (TextView) findViewById(R.id.area_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		remake_tv = (TextView) findViewById(R.id.remake_tv);
		
		need_title_tv.setText(shopingServiceBean.getTitle());
		// `setText` with a String shows the value as text; a null price shows as an empty label.
		price_tv.setText(shopingServiceBean.getPice());
		area_tv.setText(shopingServiceBean.getPlace());
		time_tv.setText(shopingServiceBean.getTime());
		remake_tv.setText(shopingServiceBean.getRemarks());
	}
	
	/**返回键**/
	public void back(View view){
		finish();
	}
	
	private class MyOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			v.getId();
		}
	}
}
