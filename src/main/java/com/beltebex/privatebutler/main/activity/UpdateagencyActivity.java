/*
 * Lets the user edit an existing task, passed in the launching Intent under "homeagency", and send
 * the changes to the server. init fills the form from the Need bean and picks the budget input or
 * the provider-quotes label from its price. After that, the checkbox listener keeps that layout in
 * step. dateClick builds a wheel date panel inside ll on demand; scrollListener and SelectTime
 * write the wheels into tv_time, and the confirm button also stores the time under "workdate" in
 * shared preferences. The update button runs sendMessage, which checks fields locally, posts them
 * with the task id, and hands the reply to analyticalJson, which either returns to MyNeedActivity
 * or shows the server's error.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.privatebultler.bean.Need;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.DatePicketUtil;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.beltebex.privatebultler.util.widget.OnWheelScrollListener;
import com.beltebex.privatebultler.util.widget.WheelView;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateagencyActivity extends BaseActivity {

	private EditText title, myagency_pice,agency_address,agency_phone,note_et;
	private String titleStr,piceStr,addressStr,phoneStr,noteStr,timeStr="";
	private TextView tv_time, service_price, yusuan;
	private LinearLayout ll;
	private CheckBox chexkbox;
	/**
	 * True while the date panel is showing; dateClick flips it and the panel's confirm and cancel
	 * buttons reset it, so the next dateClick opens a fresh picker.
	 */
	private boolean isDatePick;
	/**
	 * Last time written to shared preferences under "workdate": first the load time from init,
	 * then each time confirmed in the picker.
	 */
	private String workdate;
	/**
	 * Created in setContentView; initDatePickView and scrollListener use it to fill and adjust the
	 * wheels.
	 */
	private DatePicketUtil mDatePicketUtil;
	/** 存储用户信息 */
	private PreferencesService preferencesService = new PreferencesService(this);

	/** 日期选择控件 */
	private View views = null;
	private int spacing = 0;

	/** 日期选择控件 */
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hours;
	private WheelView min;
	
	/**
	 * Task being edited, read from the Intent extra in init; init and sendMessage dereference it,
	 * so the launching Intent must carry it.
	 */
	Need mHomeTagencyBean = null;
	
	/**
	 * Runs after any wheel stops scrolling. Wheel index 0 is 1950, so index 10 means 1960, and
	 * month index 0 means month 1. The chosen year and month go to initDay for the day wheel, then
	 * tv_time is rewritten so the label tracks the wheels before confirm.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 1950;// 年
			int n_month = month.getCurrentItem() + 1;

			mDatePicketUtil.initDay(day, n_year, n_month);
			// Because this runs on every scroll, closing the panel with cancel does not restore
			// the earlier text in tv_time.
			tv_time.setText(SelectTime());
		}
	};
	
	@Override
	protected void setContentView() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_agencyupdate);
		mSharedPrefUtil = new SharedPrefUtil(this, "loginUserSharedPref");
		// initDatePickView and scrollListener call this helper, so it has to exist before
		// dateClick first opens the picker.
		mDatePicketUtil = new DatePicketUtil(this);

	}
	
	/**
	 * Toggles the picker panel. Opening hides the soft keyboard, clears ll and adds a newly
	 * inflated picker reset to the current time, so earlier unconfirmed scrolling is not kept in
	 * the wheels.
	 */
	public void dateClick(View view) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		if (!isDatePick) {
			ll.setVisibility(View.VISIBLE);
			ll.removeAllViews();
			ll.addView(initDatePickView());
			isDatePick = true;
		} else {
			ll.setVisibility(View.GONE);
			isDatePick = false;
		}
	}


	@Override
	public void init(Bundle savedInstanceState) {
		mSharedPrefUtil = new SharedPrefUtil(this, "loginUserSharedPref");
		// The later setText calls and sendMessage read from this bean, so a missing extra leaves
		// it null for them.
		mHomeTagencyBean = (Need) getIntent().getSerializableExtra("homeagency");
		
		yusuan = (TextView)findViewById(R.id.yusuan);
		yusuan.setText("预算：");
		service_price = (TextView)findViewById(R.id.id_pice);
		service_price.setText("由服务商报价");
		chexkbox=(CheckBox)findViewById(R.id.chexkbox);
		ll=(LinearLayout)findViewById(R.id.ll);
		tv_time=(TextView)findViewById(R.id.tv_time);
		title=(EditText)findViewById(R.id.id_myagency_title);
		myagency_pice=(EditText)findViewById(R.id.id_myagency_pice);
		agency_address=(EditText)findViewById(R.id.id_agency_address);
		tv_time=(TextView)findViewById(R.id.tv_time);
		agency_phone=(EditText)findViewById(R.id.id_agency_phone);
		note_et=(EditText)findViewById(R.id.note_et);
		
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR); // 当前年
		int month = c.get(Calendar.MONTH) + 1; // 当前月
		int day = c.get(Calendar.DAY_OF_MONTH); // 获取日
		int hour = c.get(Calendar.HOUR_OF_DAY); // 小时
		int minute = c.get(Calendar.MINUTE); // 分
		// Unpadded current time: year 1960, month 3, day 9 at 8:05 gives "1960-3-9  8：5", with two
		// spaces and a full-width colon. It is only stored; tv_time shows the task's own end time.
		workdate = year + "-" + month + "-" + day + "  " + hour + "："+ minute;
		
		mSharedPrefUtil.putString("workdate", workdate);
		mSharedPrefUtil.commit();
		
		title.setText(mHomeTagencyBean.getTitle());
		myagency_pice.setText(mHomeTagencyBean.getPrice());
		agency_address.setText(mHomeTagencyBean.getAddress());
		// The task's end time is shown as stored and is sent back unchanged unless the picker
		// rewrites tv_time.
		tv_time.setText(mHomeTagencyBean.getEndtime());
		agency_phone.setText(mHomeTagencyBean.getMobile());
		note_et.setText(mHomeTagencyBean.getContents());
		
		// A price above zero means a budget was set, so the budget input shows; otherwise (empty
		// or zero) the provider-quotes label shows.
		if (!TextUtils.isEmpty(mHomeTagencyBean.getPrice()) && Double.parseDouble(mHomeTagencyBean.getPrice()) > 0) {
			chexkbox.setChecked(true);
			service_price.setVisibility(View.GONE);
			yusuan.setVisibility(View.VISIBLE);
			myagency_pice.setVisibility(View.VISIBLE);
		}else {
			chexkbox.setChecked(false);
			service_price.setVisibility(View.VISIBLE);
			yusuan.setVisibility(View.GONE);
			myagency_pice.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void setListener() {
		// The checkbox switches visibility. sendMessage sends the price only while it is checked.
		chexkbox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (chexkbox.isChecked()) {
					service_price.setVisibility(View.GONE);
					yusuan.setVisibility(View.VISIBLE);
					myagency_pice.setVisibility(View.VISIBLE);
				}else {
					service_price.setVisibility(View.VISIBLE);
					yusuan.setVisibility(View.GONE);
					myagency_pice.setVisibility(View.GONE);
				}
				
			}
		});
	}
	
	/**
	 * @function 修改点击事件
	 * @param view
	 */
	public void agencyButtupdateonClick(View view) {
       sendMessage();
	}

	
	/**
	 * @function 返回
	 * @param view
	 */
	public void back(View view) {
		finish();
	}
	
	
	/**
	 * @function 校验输入并提交修改
	 */
	private void sendMessage() {
		titleStr = title.getText().toString();
		// With the budget unchecked an empty price is sent, even if the hidden field still holds
		// the old value.
		piceStr = chexkbox.isChecked() ? myagency_pice.getText().toString() : "";
		addressStr = agency_address.getText().toString();
		phoneStr = agency_phone.getText().toString();
		noteStr = note_et.getText().toString();
		timeStr = tv_time.getText().toString();

		// Checks stop at the first empty field and show one toast. Price is not required here and
		// is sent empty when no budget is checked.
		if (titleStr.equals("")) {
			Toast.makeText(UpdateagencyActivity.this, "标题不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (addressStr.equals("")) {
			Toast.makeText(UpdateagencyActivity.this, "地址不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (phoneStr.equals("")) {
			Toast.makeText(UpdateagencyActivity.this, "电话不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			// taskid selects the task to modify; memberid is the alias held by PreferencesService
			// and areamiddle is the city cached in DateCache.
			params.add("task.taskid", mHomeTagencyBean.getTaskid());
			params.add("task.memberid", preferencesService.getAlias());
			params.add("task.title", titleStr);
			params.add("task.price",  piceStr);
			params.add("task.address",  addressStr);
			// endtime is whatever tv_time shows: the stored end time, or a picker value formatted
			// by SelectTime.
			params.add("task.endtime",  timeStr);
			params.add("task.contents",  noteStr);
			params.add("task.mobile",  phoneStr);
			params.add("task.areamiddle",  DateCache.loadCity);
			// 请求网络
			new SendMessagNetUti(
					UpdateagencyActivity.this, params, MyUrl.MMODIFYDBNEED,
					true)
					.setCallBack(new SendMessagNetUti.SendMessageCallBack() {
						// A null body is ignored. A body that is not JSON or lacks "result" throws
						// JSONException, which is only printed, so the user sees no message.
						public void success(int statusCode, String result) {
							if (result != null) {
								try {
									analyticalJson(result);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
	}
	
	/**
	 * @function 解析json返回的结果
	 * @param message
	 * @throws JSONException
	 */
	private void analyticalJson(String message) throws JSONException {
		// Maps the server's "result" code to a reaction. "0" opens MyNeedActivity and closes this
		// screen. "1" to "6" each show a toast: a rejected field, a failed save, or a task already
		// taken by someone. Any other code does nothing.
		JSONObject jobject = new JSONObject(message);
		String returnResult = jobject.getString("result");
		if (returnResult.equals("0")) {
			Intent intent = new Intent(UpdateagencyActivity.this,
					MyNeedActivity.class);
			startActivity(intent);
			finish();
			Toast.makeText(UpdateagencyActivity.this, "修改完成", Toast.LENGTH_SHORT)
					.show();
		} else if (returnResult.equals("1")) {
			Toast.makeText(UpdateagencyActivity.this, "标题不可为空",
					Toast.LENGTH_SHORT).show();
		} else if (returnResult.equals("2")) {
			Toast.makeText(UpdateagencyActivity.this, "代办地点不可为空",
					Toast.LENGTH_SHORT).show();
		} else if (returnResult.equals("3")) {
			Toast.makeText(UpdateagencyActivity.this, "联系电话填写有误(为空或不符合正则)",
					Toast.LENGTH_SHORT).show();
		} else if (returnResult.equals("4")) {
			Toast.makeText(UpdateagencyActivity.this, "发布失败，请重试",
					Toast.LENGTH_SHORT).show();
		} else if (returnResult.equals("5")) {
			Toast.makeText(UpdateagencyActivity.this, "需求类型不可为空",
					Toast.LENGTH_SHORT).show();
		}else if (returnResult.equals("6")) {
			Toast.makeText(UpdateagencyActivity.this, "有人抢单，不可修改",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * @function 加载日期选择控件
	 * @return
	 */
	private View initDatePickView() {
		// Inflates a new picker on each call and reassigns the five wheel fields, so SelectTime
		// and scrollListener read the latest picker. setCurrentDate runs before DatePick so the
		// wheels are wired starting from the current time.
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR); // 当前年
		int curMonth = c.get(Calendar.MONTH) + 1; // 当前月
		int curDay = c.get(Calendar.DAY_OF_MONTH); // 获取日
		int curHours = c.get(Calendar.HOUR_OF_DAY); // 小时
		int curMin = c.get(Calendar.MINUTE); // 分

		views = LayoutInflater.from(UpdateagencyActivity.this).inflate(
				R.layout.wheel_date_picker, null);

		year = (WheelView) views.findViewById(R.id.year);
		month = (WheelView) views.findViewById(R.id.month);
		day = (WheelView) views.findViewById(R.id.day);

		hours = (WheelView) views.findViewById(R.id.hours);
		min = (WheelView) views.findViewById(R.id.min);

		mDatePicketUtil.setCurrentDate(curYear, curMonth, curDay, curHours,
				curMin);
		mDatePicketUtil.DatePick(year, month, day, hours, min, scrollListener);

		// Confirm hides the panel, formats the wheels through SelectTime, stores the result under
		// "workdate" and shows it in tv_time.
		views.findViewById(R.id.activity_confirm).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						ll.setVisibility(View.GONE);
						isDatePick = false;

						workdate = SelectTime();

						mSharedPrefUtil.putString("workdate", workdate);
						mSharedPrefUtil.commit();

						tv_time.setText(workdate);
					}
				});
		// Cancel only hides the panel; tv_time keeps whatever scrollListener last wrote.
		views.findViewById(R.id.activity_cancle).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						ll.setVisibility(View.GONE);
						isDatePick = false;
					}
				});
		return views;
	}
	
	/**
	 * @function 更新选择的时间
	 * @return
	 */
	private String SelectTime() {
		// Builds "yyyy-MM-dd HH：mm" from wheel indexes. Year adds 1950, month and day add 1, and
		// hour and minute indexes are used as they are; any part below 10 gets a leading zero.
		// Example: year index 10, month index 2, day index 4, hour 9 and minute 5 give "1960-03-05
		// 09：05".
		String dates = (year.getCurrentItem() + 1950) + "-";

		if ((month.getCurrentItem() + 1) < 10) {
			dates = dates + "0" + (month.getCurrentItem() + 1) + "-";
		} else {
			dates = dates + (month.getCurrentItem() + 1) + "-";
		}

		if ((day.getCurrentItem() + 1) < 10) {
			dates = dates + "0" + (day.getCurrentItem() + 1) + " ";
		} else {
			dates = dates + (day.getCurrentItem() + 1) + " ";
		}

		String time = "";
		if (hours.getCurrentItem() < 10) {
			time += "0" + hours.getCurrentItem() + "：";
		} else {
			time = time + hours.getCurrentItem() + "：";
		}

		if (min.getCurrentItem() < 10) {
			time = time + "0" + min.getCurrentItem();
		} else {
			time = time + min.getCurrentItem();
		}

		return dates + time;
	}
}
