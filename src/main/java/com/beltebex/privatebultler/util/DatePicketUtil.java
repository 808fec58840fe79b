/*
 * Fills five WheelViews with year, month, day, hour and minute values and selects the time given
 * to setCurrentDate, so that method must be called before DatePick. initDay sizes the day wheel
 * from a year and month and can be called again with new values to resize that wheel.
 */
package com.beltebex.privatebultler.util;

import android.content.Context;

import com.beltebex.privatebultler.util.widget.OnWheelScrollListener;
import com.beltebex.privatebultler.util.widget.WheelView;
import com.beltebex.privatebultler.util.widget.WheelView.NumericWheelAdapter;

import java.util.Calendar;

/**
 * 日期时间选择器（年、月、日、时、分五个滚轮）。
 * 读取时：年 = getCurrentItem() + 1950，月、日 = getCurrentItem() + 1，时、分 = getCurrentItem()。
 */
public class DatePicketUtil {
	private static final int START_YEAR = 1950;
	// 年份可选到今年之后的年数
	private static final int YEARS_AHEAD = 10;

	private final Context context;
	private int curYear, curMonth, curDay, curHours, curMin;

	public DatePicketUtil(Context context) {
		this.context = context;
	}

	/**
	 * 滚轮初始显示的日期时间，月份从1开始
	 */
	public void setCurrentDate(int curYear, int curMonth, int curDay, int curHours, int curMin) {
		this.curYear = curYear;
		this.curMonth = curMonth;
		this.curDay = curDay;
		this.curHours = curHours;
		this.curMin = curMin;
	}

	/**
	 * 填充五个滚轮并选中 setCurrentDate 设置的时间
	 */
	public void DatePick(WheelView year, WheelView month, WheelView day, WheelView hours, WheelView min,
			OnWheelScrollListener scrollListener) {
		// Years run from START_YEAR to ten years after curYear, so index 0 is START_YEAR and the
		// selected index is curYear - START_YEAR.
		year.setAdapter(new NumericWheelAdapter(START_YEAR, curYear + YEARS_AHEAD, null));
		year.setCurrentItem(curYear - START_YEAR);
		month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		month.setCurrentItem(curMonth - 1);
		// The day adapter is set before a day is selected because setCurrentItem clamps to the
		// current adapter's count.
		initDay(day, curYear, curMonth);
		day.setCurrentItem(curDay - 1);
		hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		hours.setCurrentItem(curHours);
		min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		min.setCurrentItem(curMin);

		// Each call adds the listener again, so calling DatePick twice on the same wheels makes it
		// fire twice.
		year.addScrollingListener(scrollListener);
		month.addScrollingListener(scrollListener);
		day.addScrollingListener(scrollListener);
		hours.addScrollingListener(scrollListener);
		min.addScrollingListener(scrollListener);
	}

	/**
	 * 按年月（闰年、大小月）设置日滚轮的天数
	 */
	public void initDay(WheelView day, int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear resets every field so only the year and month set next decide the result; Calendar
		// months start at 0, hence month - 1.
		c.clear();
		c.set(year, month - 1, 1);
		// getActualMaximum gives 28, 29, 30 or 31, e.g. 29 for February in a leap year.
		day.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
	}
}
