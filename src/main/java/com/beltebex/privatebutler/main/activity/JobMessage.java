/*
 * Shows a job's time and lets the user pick a new one with wheels, keeping the chosen time in the
 * loginUserSharedPref preferences under workdate. onCreate stores and shows the current time.
 * dateClick toggles a panel into which initDatePickView inflates a fresh five-wheel picker, and
 * the scroll listener refreshes the day wheel and the label as the wheels settle. Only the confirm
 * button writes the picked time back to preferences; cancel just hides the panel. The take button
 * opens BidActivity.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltebex.privatebultler.util.DatePicketUtil;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.beltebex.privatebultler.util.widget.OnWheelScrollListener;
import com.beltebex.privatebultler.util.widget.WheelView;

import java.util.Calendar;

/**
 * 请求详情
 *
 */
public class JobMessage extends Activity {

	public SharedPrefUtil mSharedPrefUtil;
	private DatePicketUtil mDatePicketUtil;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hours;
	private WheelView min;
	/**
	 * True while the picker panel is shown; dateClick flips it, and the confirm and cancel buttons
	 * clear it.
	 */
	private boolean isDatePick;
	private LinearLayout ll;
	private View views = null;
	private String workdate;// 格式化后的日期
	private String currtime;// 格式化后的时间
	/**
	 * Offset passed to initDatePickView; 0 makes the picker start on the day after today.
	 */
	private int spacing = 0;
	private TextView tv_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_jobmessage);

		mSharedPrefUtil = new SharedPrefUtil(JobMessage.this,
				"loginUserSharedPref");
		mDatePicketUtil = new DatePicketUtil(JobMessage.this);
		// 初始化控件
		ll = (LinearLayout) findViewById(R.id.ll);
		tv_time = (TextView) findViewById(R.id.tv_time);
		// 获取系统时间
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// Unlike SelectTime, this format does not zero-pad month, day, hour or minute, so 9:07 is
		// stored as "9时7分", and two spaces separate the date from the time.
		workdate = year + "年" + month + "月" + day + "日" + "  " + hour + "时"
				+ minute + "分";
		// 将时间写入缓存
		mSharedPrefUtil.putString("workdate", workdate);
		mSharedPrefUtil.commit();
		initLoadView();
		tv_time.setText(workdate);
	}

	private void initLoadView() {
		Button button = (Button) findViewById(R.id.id_jobmessage_button_take);
		button.setOnClickListener(new MyOnClickListener());
	}

	public void back(View view) {
		finish();
	}

	/*
	 * 选择时间
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// The year wheel's item 0 is 1950 and month items are 0-based, so initDay receives the
			// actual year and the 1-based month for the day wheel.
			int n_year = year.getCurrentItem() + 1950;// 年
			int n_month = month.getCurrentItem() + 1;// 月
			mDatePicketUtil.initDay(day, n_year, n_month);
			// The label follows the wheels while scrolling, but preferences change only on
			// confirm.
			tv_time.setText(SelectTime());
		}

	};

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(JobMessage.this, BidActivity.class);
			startActivity(intent);
		}
	}

	public void dateClick(View view) {
		if (isDatePick == false) {
			ll.setVisibility(View.VISIBLE);
			/*
			 * 在添加wheelpick之前先移除所有视图
			 */
			ll.removeAllViews();
			// Removing the old views first keeps a single picker in the panel; each opening
			// inflates a new one that starts from the current time.
			ll.addView(initDatePickView(spacing));
			isDatePick = true;
		} else {
			ll.setVisibility(View.GONE);
			isDatePick = false;
		}

	}

	/**
	 * 当日期选择界面的数据变化时，动态改变
	 */
	private View initDatePickView(int count) {
		// 获得当前时间并设置选中项
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		// Day of month plus count plus one: with count 0 on the 10th, the wheels start on the
		// 11th.
		int curDay = c.get(Calendar.DAY_OF_MONTH) + count + 1;// 默认定位为当天之后的第 count+1 天
		int curHours = c.get(Calendar.HOUR_OF_DAY);
		int curMin = c.get(Calendar.MINUTE);

		views = LayoutInflater.from(JobMessage.this).inflate(
				R.layout.wheel_date_picker, null);
		year = (WheelView) views.findViewById(R.id.year);
		month = (WheelView) views.findViewById(R.id.month);
		day = (WheelView) views.findViewById(R.id.day);
		hours = (WheelView) views.findViewById(R.id.hours);
		min = (WheelView) views.findViewById(R.id.min);
		mDatePicketUtil.setCurrentDate(curYear, curMonth, curDay, curHours,
				curMin);
		mDatePicketUtil.DatePick(year, month, day, hours, min, scrollListener);
		views.findViewById(R.id.activity_confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ll.setVisibility(View.GONE);
						isDatePick = false;
						workdate = SelectTime();
						// 将时间写入缓存
						mSharedPrefUtil.putString("workdate", workdate);
						mSharedPrefUtil.commit();
						// SelectTime returns a fixed-width string: a four-digit year, then
						// two-digit month, day, hour and minute, each followed by one character.
						// The end-exclusive ranges 0–4, 5–7, 8–10, 11–13 and 14–16 therefore pick
						// out the five numbers, and the label ends up equal to workdate.
						tv_time.setText(workdate.substring(0, 4) + "年"
								+ workdate.substring(5, 7) + "月"
								+ workdate.substring(8, 10) + "日"
								+ workdate.substring(11, 13) + "时"
								+ workdate.substring(14, 16) + "分");
					}
				});
		views.findViewById(R.id.activity_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ll.setVisibility(View.GONE);
						isDatePick = false;
					}
				});
		return views;
	}

	/*
	 * 选择时间
	 */
	private String SelectTime() {
		// Wheel indices map to values as follows: the year is the index plus 1950, month and day
		// are the index plus one, and hour and minute are the index as is. Every part except the
		// year is padded to two digits, so month index 2 gives "03" and minute 5 gives "05".
		String datePart = (year.getCurrentItem() + 1950)
				+ "年"
				+ ((month.getCurrentItem() + 1) < 10 ? "0"
						+ (month.getCurrentItem() + 1) : (month
						.getCurrentItem() + 1))
				+ "月"
				+ ((day.getCurrentItem() + 1) < 10 ? "0"
						+ (day.getCurrentItem() + 1) : (day.getCurrentItem() + 1))
				+ "日";
		String timePart = (hours.getCurrentItem() < 10 ? "0"
				+ hours.getCurrentItem() : hours.getCurrentItem())
				+ "时"
				+ (min.getCurrentItem() < 10 ? "0" + min.getCurrentItem()
						: min.getCurrentItem()) + "分";
		return datePart + timePart;

	}

}
