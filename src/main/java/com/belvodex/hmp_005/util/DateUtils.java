/*
 * Date helpers for calendar-day gaps and day offsets, both in the default time zone.
 */
package com.belvodex.hmp_005.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具.
 */
public class DateUtils {

	/** 两个日期相差的天数(按日历日计, end 早于 start 时为负) */
	public static int getGapCount(Date start, Date end) {
		// Both dates are moved to local midnight first, and rounding absorbs 23- or 25-hour days.
		// For example, 23:00 one day to 01:00 the next gives 1.
		return (int) Math.round((dayStart(end) - dayStart(start)) / 86400000.0);
	}

	/** date 加 days 天后按 format 格式化 */
	public static String get7Date(SimpleDateFormat format, Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Negative days go back in time, and months and years roll over; the 28th of a 31-day
		// month plus 7 is the 4th of the next month.
		c.add(Calendar.DAY_OF_MONTH, days);
		return format.format(c.getTime());
	}

	private static long dayStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
