/*
 * Each start is day 1 at 00:00:00.000 of a month in the current year in the default time zone.
 * Each end is that start moved forward by a number of months and pulled back one millisecond, so
 * month lengths need no table.
 */
package com.alrofen.playtrip2_guide.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * The first and last moment of the current month, quarter and year.
 */
public class DateRangeUtils {
	public static Date getMonthStart() {
		return start(Calendar.getInstance().get(Calendar.MONTH));
	}

	public static Date getMonthEnd() {
		return end(Calendar.getInstance().get(Calendar.MONTH), 1);
	}

	public static Date getQuarterStart() {
		// MONTH is zero-based, so month / 3 * 3 is the first month of its quarter: August (7)
		// gives 6, which is July.
		return start(Calendar.getInstance().get(Calendar.MONTH) / 3 * 3);
	}

	public static Date getQuarterEnd() {
		return end(Calendar.getInstance().get(Calendar.MONTH) / 3 * 3, 3);
	}

	public static Date getYearStart() {
		return start(0);
	}

	public static Date getYearEnd() {
		return end(0, 12);
	}

	private static Date start(int month) {
		Calendar c = Calendar.getInstance();
		// set with six fields does not touch milliseconds, so the next line clears what
		// getInstance left from the current time.
		c.set(c.get(Calendar.YEAR), month, 1, 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	private static Date end(int month, int months) {
		Calendar c = Calendar.getInstance();
		c.setTime(start(month));
		// Adding months rolls past December: for the year end, January 1 plus 12 months is January
		// 1 of the next year.
		c.add(Calendar.MONTH, months);
		// One millisecond before the next period's start is 23:59:59.999 on the last day, whether
		// the month has 28 or 31 days.
		c.add(Calendar.MILLISECOND, -1);
		return c.getTime();
	}
}
