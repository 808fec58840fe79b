/*
 * Screen for publishing an errand task with a title, an optional budget, an address, a phone
 * number, notes and a deadline. init fills tv_time with the current time and stores it as
 * "workdate". dateClick shows or hides an inline wheel picker built by initDatePickView inside ll.
 * Scrolling the wheels previews the time in tv_time, confirm saves it as workdate, and cancel
 * restores workdate. sendMessage checks three fields, posts the task with the city from DateCache,
 * and analyticalJson opens MyNeedActivity with a HomeTagencyBean when the server returns "0".
 */
package com.beltebex.privatebutler.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.privatebultler.bean.HomeTagencyBean;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.DatePicketUtil;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SendMessagNetUti.SendMessageCallBack;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.beltebex.privatebultler.util.widget.OnWheelScrollListener;
import com.beltebex.privatebultler.util.widget.WheelView;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/** 我要代办 */

public class AgencyActivity extends BaseActivity {
	private EditText title, pice, address, phone, note;
	/**
	 * Only timeStr starts as ""; the other strings stay null until sendMessage fills them.
	 */
	private String titleStr, piceStr, addressStr, phoneStr, noteStr,timeStr = "";
	private TextView tv_time,yusuan,service_price;
	/**
	 * Last confirmed deadline; the cancel button restores tv_time from it.
	 */
	private String workdate;
	private CheckBox chexkbox;
	private LinearLayout ll;

	private DatePicketUtil mDatePicketUtil;
	private WheelView year,month, day, hours, min;
	/**
	 * Records whether the picker panel in ll is showing, so dateClick toggles it.
	 */
	private boolean isDatePick;

	private PreferencesService preferencesService = new PreferencesService(
			this);

	@Override
	protected void setContentView() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);//隐藏导航栏
		setContentView(R.layout.activity_myagency);

		// "workdate" is written to the "loginUserSharedPref" preferences each time it is set.
		mSharedPrefUtil = new SharedPrefUtil(this, "loginUserSharedPref");
		mDatePicketUtil = new DatePicketUtil(AgencyActivity.this);

	}

	@Override
	public void init(Bundle savedInstanceState) {
		title = (EditText) findViewById(R.id.id_myagency_title);// 标题
		pice = (EditText) findViewById(R.id.id_myagency_pice);// 费用
		yusuan = (TextView) findViewById(R.id.yusuan);// 预算
		yusuan.setText("预算：");
		service_price = (TextView) findViewById(R.id.id_pice);// 费用
		service_price.setText("由服务商报价");
		address = (EditText) findViewById(R.id.id_agency_address);// 地址
		phone = (EditText) findViewById(R.id.id_agency_phone);// 电话
		note = (EditText) findViewById(R.id.note_et);// 事项
		chexkbox = (CheckBox) findViewById(R.id.chexkbox);
		ll = (LinearLayout) findViewById(R.id.ll);
		tv_time = (TextView) findViewById(R.id.tv_time);
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH)+1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// Not zero-padded and with two spaces before the time: month 3, day 7, 9:05 gives "-3-7
		// 9:5". SelectTime instead gives "-03-07 09:05".
		workdate = year + "-" + month + "-" + day + "  " +hour + ":" + minute;
		mSharedPrefUtil.putString("workdate", workdate);
		mSharedPrefUtil.commit();
		tv_time.setText(workdate);
	}


	public void dateClick(View v){
		// Hides the soft keyboard before showing the wheels so they are not covered.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		LinearLayout ly1=(LinearLayout) findViewById(R.id.id_layout_ly1);
		InputMethodManager imm;
		imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ly1.getWindowToken(), 0);
		// Each opening rebuilds the picker from the current time with spacing 0, so earlier wheel
		// positions are not kept.
		if(!isDatePick){
			ll.setVisibility(View.VISIBLE);
			ll.removeAllViews();
			ll.addView(initDatePickView(spacing));
			isDatePick=true;
		}else{
			ll.setVisibility(View.GONE);
			isDatePick=false;
		}
	}

	@Override
	public void setListener() {
		// Checked shows the budget label and input; unchecked hides them and shows the "provider
		// quotes" text instead.
		chexkbox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (chexkbox.isChecked()) {
					service_price.setVisibility(View.GONE);
					yusuan.setVisibility(View.VISIBLE);
					pice.setVisibility(View.VISIBLE);
				} else {
					service_price.setVisibility(View.VISIBLE);
					yusuan.setVisibility(View.GONE);
					pice.setVisibility(View.GONE);
				}
			}
		});
	}


	// 发布代办
	public void agencyButtonClick(View v) {
		sendMessage();
	}

	// 返回
	public void back(View v) {
		finish();
	}

	// 跳转到我的需求
	private void sendMessage() {

		titleStr = title.getText().toString();
		// Only a checked budget is sent as task.price; unchecked sends "" (the provider quotes).
		piceStr = chexkbox.isChecked() ? pice.getText().toString() : "";
		addressStr = address.getText().toString();
		phoneStr = phone.getText().toString();
		noteStr = note.getText().toString();
		timeStr = tv_time.getText().toString();

		// Checks title, then address, then phone, and shows only the first empty one; budget and
		// notes may be empty.
		if (titleStr.equals("")) {
			Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
		} else if (addressStr.equals("")) {
			Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
		} else if (phoneStr.equals("")) {
			Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			params.add("task.memberid", preferencesService.getAlias());
			params.add("task.title", titleStr);
			params.add("task.price", piceStr);
			// The mode "1" sent here matches the mode stored in the bean on success.
			params.add("task.taskmode", "1");
			params.add("task.address", addressStr);
			params.add("task.endtime", timeStr);
			params.add("task.contents", noteStr);
			params.add("task.mobile", phoneStr);

			params.add("task.areamiddle", DateCache.loadCity);

			new SendMessagNetUti(AgencyActivity.this, params,
					MyUrl.ADENCY, true)
					.setCallBack(new SendMessageCallBack() {

						@Override
						public void success(int statusCode, String responseBody) {
							try {
								if (responseBody != null) {

									analyticalJson(responseBody);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * On "0", reads taskid and builds the bean from the fields as they are now. The budget text is
	 * read whatever the checkbox state. The bean is passed as "homeagency" to MyNeedActivity. "1"
	 * to "5" show errors; other values do nothing. A missing key throws JSONException, which the
	 * callback prints.
	 */
	private void analyticalJson(String json) throws JSONException {
		Log.d("", "=====message========" + json);
		JSONObject jsonObject = new JSONObject(json);
		String result = jsonObject.getString("result");
		if (result.equals("0")) {

			String taskid = jsonObject.getString("taskid");
			HomeTagencyBean mHomeTagencyBean = new HomeTagencyBean();
			mHomeTagencyBean.setIds(taskid);
			mHomeTagencyBean.setTitle(title.getText().toString());
			mHomeTagencyBean.setPice(pice.getText().toString());
			mHomeTagencyBean.setAddress(address.getText().toString());
			mHomeTagencyBean.setPhone(phone.getText().toString());
			mHomeTagencyBean.setTime(tv_time.getText().toString());
			mHomeTagencyBean.setNote(note.getText().toString());
			mHomeTagencyBean.setMode("1");

			Intent intent = new Intent(AgencyActivity.this,
					MyNeedActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("homeagency", mHomeTagencyBean);
			intent.putExtras(bundle);
			startActivity(intent);
			Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
			finish();
		} else if (result.equals("1")) {
			Toast.makeText(this, "标题不可为空", Toast.LENGTH_SHORT).show();
		} else if (result.equals("2")) {
			Toast.makeText(this, "代办地点不可为空", Toast.LENGTH_SHORT).show();
		} else if (result.equals("3")) {
			Toast.makeText(this, "联系电话填写有误(为空或不符合正则)", Toast.LENGTH_SHORT).show();
		} else if (result.equals("4")) {
			Toast.makeText(this, "发布失败，请重试", Toast.LENGTH_SHORT).show();
		} else if (result.equals("5")) {
			Toast.makeText(this, "需求类型不可为空", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Days added to today's day of month; dateClick passes the field, which nothing shown changes
	 * from 0.
	 */
	private int spacing=0;//距离今天的天数
	private View views =null;
	@SuppressLint("InflateParams")
	private View initDatePickView(int spacing) {

		// 年 月 日 时 分
		int curYear;
		int curMonth;
		int curDay;
		int curHours;
		int curMin;

		Calendar c= Calendar.getInstance();
		curYear = c.get(Calendar.YEAR);
		// Calendar.MONTH starts at 0, so March is 2 before the +1.
		curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		curDay = c.get(Calendar.DAY_OF_MONTH) + spacing;
		curHours = c.get(Calendar.HOUR_OF_DAY);
		curMin = c.get(Calendar.MINUTE);

			views = LayoutInflater.from(AgencyActivity.this).inflate(R.layout.wheel_date_picker, null);
			year = (WheelView) views.findViewById(R.id.year);
			month = (WheelView) views.findViewById(R.id.month);
			day = (WheelView) views.findViewById(R.id.day);

			hours = (WheelView) views.findViewById(R.id.hours);
			min = (WheelView) views.findViewById(R.id.min);
			// The current date is handed to the helper before the five wheels are wired up with
			// scrollListener.
			mDatePicketUtil.setCurrentDate(curYear, curMonth, curDay, curHours, curMin);
			mDatePicketUtil.DatePick(year, month, day, hours, min, scrollListener);


		// Confirm reads the wheels through SelectTime, keeps the result as workdate in the field
		// and the preferences, and hides the panel.
		views.findViewById(R.id.activity_confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll.setVisibility(View.GONE);
				isDatePick=false;
				workdate =SelectTime();
				mSharedPrefUtil.putString("workdate", workdate);
				mSharedPrefUtil.commit();
				tv_time.setText(workdate);
			}
		});
		views.findViewById(R.id.activity_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel hides the panel and puts the last confirmed time back over what scrolling
				// wrote to tv_time.
				ll.setVisibility(View.GONE);
				isDatePick=false;
				tv_time.setText(workdate);
			}
		});

		return views;
	}
	/**
	 * The year item is offset by 1950, so item 0 is 1950. Month and day items are zero-based, so 1
	 * is added. Hour and minute items are used as they are, and all four are padded to two digits.
	 * Month item 2, day item 6, hour 9 and minute 5 give "-03-07 09:05".
	 */
	private String SelectTime() {
		String date = (year.getCurrentItem()+1950)
				+"-"+
				((month.getCurrentItem()+1 < 10) ? ("0"+(month.getCurrentItem()+1)) : (month.getCurrentItem()+1))+"-"+
				((day.getCurrentItem()+1 < 10) ? ("0"+(day.getCurrentItem()+1)) : (day.getCurrentItem()+1))+" ";

		String time = (hours.getCurrentItem() < 10 ? ("0"+hours.getCurrentItem()) : hours.getCurrentItem())+":"+
				(min.getCurrentItem() < 10 ? ("0"+min.getCurrentItem()) : min.getCurrentItem());
		return date+time;

	}
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {

		}
		// After scrolling, the day wheel is refreshed for the chosen year and month, and the
		// preview is written to tv_time without changing workdate.
		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 1950;//年
			int n_month = month.getCurrentItem() + 1;//月
			mDatePicketUtil.initDay(day,n_year,n_month);
			tv_time.setText(SelectTime());
		}
	};
}
