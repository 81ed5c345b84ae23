package com.alrofen.playtrip2_guide.utils;

import android.text.TextUtils;

import com.telbetra.hct_guide.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	/**
	 * The date ("yyyy-MM-dd") of day 1, 2, ... of a trip that starts on start; "" when start cannot be read.
	 */
	public static String getDateOfDay(String start, int day) {
		Date date = TextUtils.isEmpty(start) ? null : CommonUtils.parseDate(start);
		if (date == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, day - 1);
		return CommonUtils.formatDate(c.getTimeInMillis());
	}

	public static String formatDateTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
	}

	/**
	 * A time sent as milliseconds text is shown as "yyyy-MM-dd HH:mm"; other text is shown as it is.
	 */
	public static String formatDateTime(String time) {
		return TextUtils.isDigitsOnly(CommonUtils.nullToEmpty(time)) && !TextUtils.isEmpty(time)
				? formatDateTime(Long.parseLong(time)) : CommonUtils.nullToEmpty(time);
	}
}
