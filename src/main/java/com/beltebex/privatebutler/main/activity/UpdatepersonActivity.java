/*
 * Edits a task passed in the launching Intent under "homeperson" and submits the changes to the
 * server, using the activity_agencyupdate layout. init fills the form from the Need bean and
 * chooses between the budget input and the provider-quotes label by price, and the checkbox keeps
 * that choice current. dateClick shows a wheel picker in ll whose scrolls update tv_time through
 * SelectTime and whose confirm also saves the time under "workdate". The update button calls
 * sendMessage, which validates, posts the fields with the task id, and passes the reply to
 * analyticalJson to either return to MyNeedActivity or toast the server's error.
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

public class UpdatepersonActivity extends BaseActivity {

	 private EditText title, myagency_pice,agency_address,agency_phone,note_et;
	 private String titleStr,piceStr,addressStr,phoneStr,noteStr,timeStr="";
	 private TextView tv_time,yusuan;
	 private TextView service_price;
	 private LinearLayout ll;
	 private CheckBox chexkbox;
	 /**
	  * Tracks whether the date panel is open; dateClick toggles it and both panel buttons clear
	  * it.
	  */
	 private boolean isDatePick;
	 /**
	  * Time last saved under "workdate": the load time from init, later any time confirmed in the
	  * picker.
	  */
	 private String workdate;
	 /**
	  * Built in setContentView and needed by initDatePickView and scrollListener to populate and
	  * adjust the wheels.
	  */
	 private DatePicketUtil mDatePicketUtil;
	 /**
	  * Task under edit, cast from the Intent extra in init; init and sendMessage read from it, so
	  * the extra must be present.
	  */
	 private Need mHomeTagencyBean;
	 
	 /** 存储用户信息 */
	 private PreferencesService preferencesService = new PreferencesService(UpdatepersonActivity.this);
	 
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
	  * After any wheel settles, converts indexes to a year (index plus 1950) and a 1-based month,
	  * hands them to initDay for the day wheel, and refreshes tv_time so the label follows the
	  * wheels even before confirm.
	  */
	 OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 1950;// 年
			int n_month = month.getCurrentItem() + 1;
			mDatePicketUtil.initDay(day, n_year, n_month);
			tv_time.setText(SelectTime());
		}
	};
	
	@Override
	protected void setContentView() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_agencyupdate);
		mSharedPrefUtil = new SharedPrefUtil(this, "loginUserSharedPref");
		// Must exist before the picker is first opened, since initDatePickView calls it directly.
		mDatePicketUtil = new DatePicketUtil(this);

	}
	
	/**
	 * Opens or closes the picker panel. On open the keyboard is hidden and ll is emptied before a
	 * new picker is added, so at most one picker is in ll.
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
		mHomeTagencyBean = (Need) getIntent().getSerializableExtra("homeperson");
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
		// Current time without padding and with an ASCII colon: year 1960, month 3, day 9 at 8:05
		// gives "1960-3-9  8:5". It is saved but not displayed.
		workdate = year + "-" + month + "-" + day + "  " + hour + ":"+ minute;
		mSharedPrefUtil.putString("workdate", workdate);
		mSharedPrefUtil.commit();
		title.setText(mHomeTagencyBean.getTitle());
		myagency_pice.setText(mHomeTagencyBean.getPrice());
		agency_address.setText(mHomeTagencyBean.getAddress());
		// The stored end time is displayed and submitted as is unless the picker replaces it.
		tv_time.setText(mHomeTagencyBean.getEndtime());
		agency_phone.setText(mHomeTagencyBean.getMobile());
		note_et.setText(mHomeTagencyBean.getContents());
		// A price above zero shows the budget input; empty, zero or less shows the provider-quotes
		// label.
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
		// This only toggles visibility. sendMessage sends the price only while it is checked.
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
		// The price is read whether or not the budget is checked, so the empty-price check below
		// applies even while the field is hidden, and an empty field stops the submit.
		piceStr = myagency_pice.getText().toString();
		addressStr = agency_address.getText().toString();
		phoneStr = agency_phone.getText().toString();
		noteStr = note_et.getText().toString();
		timeStr = tv_time.getText().toString();

		if (titleStr.equals("")) {
			Toast.makeText(UpdatepersonActivity.this, "标题不能为空",
					Toast.LENGTH_SHORT).show();
		}else if (piceStr.equals("")) {
			Toast.makeText(UpdatepersonActivity.this, "价格不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (addressStr.equals("")) {
			Toast.makeText(UpdatepersonActivity.this, "地址不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (phoneStr.equals("")) {
			Toast.makeText(UpdatepersonActivity.this, "电话不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			// taskid names the task to change; memberid comes from the PreferencesService alias
			// and areamiddle from the DateCache city.
			params.add("task.taskid", mHomeTagencyBean.getTaskid());
			params.add("task.memberid", preferencesService.getAlias());
			params.add("task.title", titleStr);
			// The checkbox decides here whether the typed price is sent or replaced by an empty
			// string.
			params.add("task.price",  chexkbox.isChecked() ? piceStr : "");
			params.add("task.address",  addressStr);
			// Sends tv_time's text: the original end time, or a picker value in SelectTime's
			// format.
			params.add("task.endtime",  timeStr);
			params.add("task.contents",  noteStr);
			params.add("task.mobile",  phoneStr);
			params.add("task.areamiddle",  DateCache.loadCity);
			// 请求网络
			new SendMessagNetUti(
					UpdatepersonActivity.this, params, MyUrl.MMODIFYDBNEED,
					true)
					.setCallBack(new SendMessagNetUti.SendMessageCallBack() {
						// Null replies are skipped; unparsable JSON or a missing "result" raises
						// JSONException, which is printed and shown to nobody.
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
		// Reads the "result" code. "0" goes back to MyNeedActivity and finishes this screen. "1"
		// through "6" each toast a reason: an invalid field, a failed save or a task already
		// taken. Other codes are ignored.
		JSONObject jobject = new JSONObject(message);
		String returnResult = jobject.getString("result");
		if (returnResult.equals("0")) {
			Intent intent = new Intent(UpdatepersonActivity.this,
			MyNeedActivity.class);
			startActivity(intent);
			finish();
			Toast.makeText(UpdatepersonActivity.this, "修改完成", Toast.LENGTH_SHORT)
					.show();
		} else if (returnResult.equals("1")) {
			Toast.makeText(UpdatepersonActivity.this, "标题不可为空",
					Toast.LENGTH_SHORT).show();
		} else if (returnResult.equals("2")) {
			Toast.makeText(UpdatepersonActivity.this, "代办地点不可为空",
					Toast.LENGTH_SHORT).show();
		} else if (returnResult.equals("3")) {
			Toast.makeText(UpdatepersonActivity.this, "联系电话填写有误(为空或不符合正则)",
					Toast.LENGTH_SHORT).show();
		} else if (returnResult.equals("4")) {
			Toast.makeText(UpdatepersonActivity.this, "发布失败，请重试",
					Toast.LENGTH_SHORT).show();
		} else if (returnResult.equals("5")) {
			Toast.makeText(UpdatepersonActivity.this, "需求类型不可为空",
					Toast.LENGTH_SHORT).show();
		}else if (returnResult.equals("6")) {
			Toast.makeText(UpdatepersonActivity.this, "有人抢单，不可修改",
					Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * @function 加载日期选择控件
	 * @return
	 */
	private View initDatePickView() {
		// Each call inflates a fresh picker and rebinds the wheel fields to it. The wheels are set
		// to the current time before DatePick attaches scrollListener.
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR); // 当前年
		int curMonth = c.get(Calendar.MONTH) + 1; // 当前月
		int curDay = c.get(Calendar.DAY_OF_MONTH); // 获取日
		int curHours = c.get(Calendar.HOUR_OF_DAY); // 小时
		int curMin = c.get(Calendar.MINUTE); // 分

		views = LayoutInflater.from(UpdatepersonActivity.this).inflate(R.layout.wheel_date_picker, null);

		year = (WheelView) views.findViewById(R.id.year);
		month = (WheelView) views.findViewById(R.id.month);
		day = (WheelView) views.findViewById(R.id.day);

		hours = (WheelView) views.findViewById(R.id.hours);
		min = (WheelView) views.findViewById(R.id.min);

		mDatePicketUtil.setCurrentDate(curYear, curMonth, curDay, curHours,curMin);
		mDatePicketUtil.DatePick(year, month, day, hours, min, scrollListener);

		// Confirm closes the panel, formats the wheels with SelectTime, saves the result under
		// "workdate" and puts it in tv_time.
		views.findViewById(R.id.activity_confirm).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ll.setVisibility(View.GONE);
						isDatePick = false;
						workdate = SelectTime();

						mSharedPrefUtil.putString("workdate", workdate);
						mSharedPrefUtil.commit();
						tv_time.setText(workdate);
					}
				});
		// Cancel just closes the panel; any text scrollListener already put in tv_time stays.
		views.findViewById(R.id.activity_cancle).setOnClickListener(new View.OnClickListener() {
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
		// Formats the wheels as "yyyy-MM-dd HH：mm", padding parts under 10 with a zero. Year is
		// index plus 1950, month and day are index plus 1, and hour and minute are the indexes
		// themselves: indexes 10, 2, 4, 9 and 5 give "1960-03-05 09：05".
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
