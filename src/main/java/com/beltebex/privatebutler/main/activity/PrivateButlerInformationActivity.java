/*
 * Shows a grid of monthly package items. onCreate sets activity_privatebutlerinfor, setDate fills
 * the list with two Monthly entries holding identical fixed values, and initLoadView hands that
 * list to PrivateByutlerInforGridViewAdapter. setDate runs first so the adapter gets a filled
 * list.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.beltebex.privatebultler.adapter.PrivateByutlerInforGridViewAdapter;
import com.beltebex.privatebultler.bean.Monthly;

import java.util.ArrayList;
import java.util.List;

public class PrivateButlerInformationActivity extends Activity{
	private GridView gridView=null;
	private List<Monthly> list=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_privatebutlerinfor);
		list=new ArrayList<Monthly>();
		setDate();
		initLoadView();
	}
	private void setDate() {
		Monthly month=new Monthly();
		month.setName("包月名称项目");
		month.setPice("￥299");
		month.setRecord("3购买过");
		list.add(month);
		
		// A separate object with the same values, so the two grid cells are backed by distinct
		// instances.
		Monthly month1=new Monthly();
		month1.setName("包月名称项目");
		month1.setPice("￥299");
		month1.setRecord("3购买过");
		list.add(month1);
	}
	private void initLoadView() {
		gridView=(GridView) findViewById(R.id.id_privatebulterinfor_gridview);
		PrivateByutlerInforGridViewAdapter adapter=new PrivateByutlerInforGridViewAdapter(this,list);
		gridView.setAdapter(adapter);
	}
	/**
	 * 返回
	 * @param view
	 */
	public void back(View view){
		finish();
	}
}
