/*
 * Date helpers that format dates as "yyyy-MM-dd" and name weekdays in Chinese. getPeriodDate
 * shifts the current time, getGapCount counts calendar days between two dates, and getWeekDate and
 * getWeek name a weekday.
 */
package com.beltebex.privatebultler.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	/**
	 * 获取相对当前时间推算后的日期
	 * 
	 * @param dateType
	 * @param i
	 * @return
	 */
	public static StringBuilder getPeriodDate(char dateType, int i) {
		// 改日期
		Calendar c = Calendar.getInstance();

		int mYear, mMonth, mDay;
		int hour;

		// Calendar is lenient by default, so out-of-range values roll over. At 01:00, case '1'
		// sets the hour to -1, which becomes 23:00 the day before, and that earlier date is
		// returned. Cases '5' and '8' behave identically, '9' leaves the date unchanged, and a
		// character without a case returns today.
		switch (dateType) {
		case '1':
			// 往前推2小时
			hour = c.get(Calendar.HOUR_OF_DAY) - 2;
			c.set(Calendar.HOUR_OF_DAY, hour);
			break;
		case '2':
			// 往前推3小时
			hour = c.get(Calendar.HOUR_OF_DAY) - 3;
			c.set(Calendar.HOUR_OF_DAY, hour);
			break;
		case '3':
			// 往前推6小时
			hour = c.get(Calendar.HOUR_OF_DAY) - 6;
			c.set(Calendar.HOUR_OF_DAY, hour);
			break;
		case '4':
			// 往前推12小时
			hour = c.get(Calendar.HOUR_OF_DAY) - 12;
			c.set(Calendar.HOUR_OF_DAY, hour);
			break;
		case '5':
			// i天后
			mDay = c.get(Calendar.DAY_OF_MONTH) + i;
			c.set(Calendar.DAY_OF_MONTH, mDay);
			break;
		case '6':
			// 一周前
			mDay = c.get(Calendar.DAY_OF_MONTH) - 7;
			c.set(Calendar.DAY_OF_MONTH, mDay);
			break;
		case '7':
			// 30天前
			mDay = c.get(Calendar.DAY_OF_MONTH) - 30;
			c.set(Calendar.DAY_OF_MONTH, mDay);
			break;
		case '8':
			// i天后
			mDay = c.get(Calendar.DAY_OF_MONTH) + i;
			c.set(Calendar.DAY_OF_MONTH, mDay);
			break;
		case '9':
			// 当前日期
			mDay = c.get(Calendar.DAY_OF_MONTH);
			c.set(Calendar.DAY_OF_MONTH, mDay);
			break;
		case '0':
			// 按周设置：i周后
			mDay = c.get(Calendar.WEEK_OF_MONTH) + i;
			// Moves by i weeks in the month's week numbering; leniency lets this spill into a
			// neighbouring month.
			c.set(Calendar.WEEK_OF_MONTH, mDay);
			break;
		}

		mYear = c.get(Calendar.YEAR); // 获取当前年份
		mMonth = c.get(Calendar.MONTH);// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码

		// Month is zero-based, hence the +1. Month and day are zero-padded, so month index 2 with
		// day 5 gives "-03-05".
		return new StringBuilder()
				.append(mYear)
				.append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay);
	}

	/**
	 * 两个日期相距天数
	 * 
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public static int getGapCount(Date startDate, Date endDate) {
		// Both dates are truncated to midnight, so 23:00 one day to 01:00 the next gives 1, not 0.
		// The result is negative when endDate is earlier.
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(startDate);
		fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
		fromCalendar.set(Calendar.MINUTE, 0);
		fromCalendar.set(Calendar.SECOND, 0);
		fromCalendar.set(Calendar.MILLISECOND, 0);

		Calendar toCalendar = Calendar.getInstance();
		toCalendar.setTime(endDate);
		toCalendar.set(Calendar.HOUR_OF_DAY, 0);
		toCalendar.set(Calendar.MINUTE, 0);
		toCalendar.set(Calendar.SECOND, 0);
		toCalendar.set(Calendar.MILLISECOND, 0);
		return (int) ((toCalendar.getTime().getTime() - fromCalendar.getTime()
				.getTime()) / (1000 * 60 * 60 * 24));

	}

	/**
	 * 获取今天之后第i天是周几
	 * 
	 * @param dateType
	 * @param i
	 * @return
	 */
	public static String getWeekDate(char dateType, int i) {
		// 改日期
		Calendar c = Calendar.getInstance();

		String week = "";
		// DAY_OF_WEEK is 1 for Sunday to 7 for Saturday
		int mDay = (c.get(Calendar.DAY_OF_WEEK) - 1 + i) % 7;
		switch (mDay) {
		case 0:
			week = "周日";
			break;
		case 1:
			week = "周一";
			break;
		case 2:
			week = "周二";
			break;
		case 3:
			week = "周三";
			break;
		case 4:
			week = "周四";
			break;
		case 5:
			week = "周五";
			break;
		case 6:
			week = "周六";
			break;
		}
		return week;
	}

	/**
	 * 获取给定日期的星期 如 "周一"
	 * @param workdate
	 * @return
	 */
	public static String getWeek(String workdate) {
		String Week = "周";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			// On a parse failure the calendar keeps the current time, so today's weekday is
			// returned.
			c.setTime(format.parse(workdate));
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (c.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			Week += "天";
			break;
		case Calendar.MONDAY:
			Week += "一";
			break;
		case Calendar.TUESDAY:
			Week += "二";
			break;
		case Calendar.WEDNESDAY:
			Week += "三";
			break;
		case Calendar.THURSDAY:
			Week += "四";
			break;
		case Calendar.FRIDAY:
			Week += "五";
			break;
		case Calendar.SATURDAY:
			Week += "六";
			break;
		}
		return Week;
	}

}
