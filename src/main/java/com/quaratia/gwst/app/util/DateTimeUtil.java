/*
 * Formats the current time, builds midnight Calendars for today or for a given date, and zero-pads
 * numbers to two digits.
 */
package com.quaratia.gwst.app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

	/**
	 * 当前时间，如 "2024-03-05 09:07"
	 */
	public static String getCurrentTime() {
		// SimpleDateFormat is not thread-safe, so a new one per call avoids sharing.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	/**
	 * 今天零点
	 */
	public static Calendar getCalendar() {
		Calendar c = Calendar.getInstance();
		return getCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 指定日期零点，month 从 1 开始
	 */
	public static Calendar getCalendar(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the time fields, so the result is midnight instead of the current time of
		// day.
		c.clear();
		// Calendar months count from 0, so (2024, 3, 5) sets March 5.
		c.set(year, month - 1, day);
		return c;
	}

	/**
	 * 不足两位补 0，如 9 -> "09"
	 */
	public static String get0Num(int num) {
		// Only 0 to 9 are padded; -5 stays "-5" and 10 stays "10".
		return num < 10 && num >= 0 ? "0" + num : String.valueOf(num);
	}
}
