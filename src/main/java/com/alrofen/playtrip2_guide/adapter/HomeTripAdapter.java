/*
 * Fills the home list. Row 0 shows total income, a note when messages are unread, and this year's
 * and this month's income. The following rows show one trip each, with product name, number, dates
 * and status.
 */
package com.alrofen.playtrip2_guide.adapter;

import android.content.Context;

import com.alrofen.playtrip2_guide.bean.TripsData;
import com.telbetra.hct_guide.util.CommonUtils;

import java.util.List;

/**
 * The home list: row 0 shows the guide's income (and whether messages are unread), then one row per trip.
 */
public class HomeTripAdapter extends TextRowAdapter {
	public List<TripsData> data;
	/**
	 * These values are set from outside and shown only in row 0.
	 */
	public double totalIncome, yearIncome, monthIncome;
	public boolean hasUnread;

	public HomeTripAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// The header row is counted even when data is null.
		return 1 + (data == null ? 0 : data.size());
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : data.get(position - 1);
	}

	@Override
	String title(int position) {
		if (position == 0) {
			// The unread note is appended only when hasUnread is true.
			return "总收入 " + CommonUtils.formatDecimal(totalIncome) + (hasUnread ? "  有未读消息" : "");
		}
		TripsData trip = data.get(position - 1);
		return CommonUtils.nullToEmpty(trip.lineProductName) + " " + CommonUtils.nullToEmpty(trip.tripNumber);
	}

	@Override
	String detail(int position) {
		if (position == 0) {
			return "本年 " + CommonUtils.formatDecimal(yearIncome) + "  本月 " + CommonUtils.formatDecimal(monthIncome);
		}
		TripsData trip = data.get(position - 1);
		return CommonUtils.nullToEmpty(trip.startTime) + " ~ " + CommonUtils.nullToEmpty(trip.endTime) + "  "
				+ (trip.isFinished == 0 ? "进行中" : trip.isFinished == 1 ? "未开始" : "已结束");
	}
}
