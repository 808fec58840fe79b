/*
 * Opens the activity_taskcollection layout without the navigation bar and keeps the
 * TaskCollectionBean passed under the taskcollection extra. initLoadView looks up five labels and
 * two buttons; the labels keep their layout text because the shown code makes no setText call on
 * them.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.TaskCollectionBean;

public class TaskCollectionActivity extends Activity{

	private TextView need_title_tv;
	private TextView price_tv;
	private TextView area_tv;
	private TextView time_tv;
	private TextView remake_tv;
	private Button button_cancel;
	private Button button_finish;
	private TaskCollectionBean taskCollectionBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_taskcollection);
		// The bean is read before initLoadView runs, under the key taskcollection.
		taskCollectionBean = (TaskCollectionBean) getIntent().getSerializableExtra(
				"taskcollection");

		initLoadView();
	}

	private void initLoadView() {
		need_title_tv = (TextView) findViewById(R.id.need_title_tv);
		price_tv = (TextView) findViewById(R.id.price_tv);
		area_tv = (TextView) findViewById(R.id.area_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		remake_tv = (TextView) findViewById(R.id.remake_tv);
		
		button_cancel = (Button) findViewById(R.id.id_jobmessage_button_cancel);
		button_finish = (Button) findViewById(R.id.id_jobmessage_button_finish);
		
		// Each button gets its own instance of the same listener class; the instances share no
		// state.
		button_cancel.setOnClickListener(new MyOnClickListener());
		button_finish.setOnClickListener(new MyOnClickListener());

	}

	public void back(View view) {
		finish();
	}

	/**
	 * The switch has only an empty default branch, so clicks on cancel and finish start nothing.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:

			}

		}

	}

}
