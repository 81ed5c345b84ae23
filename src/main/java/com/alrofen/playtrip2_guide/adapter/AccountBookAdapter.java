/*
 * Shows a year's account book as text rows. Row 0 is a header with the total to be reimbursed and
 * the amount already reimbursed. After it come the items, where a MyTripAndMoeny is a month row
 * with income and reimbursement and anything else is read as a MyTripAndMenoyDetails trip row.
 */
package com.alrofen.playtrip2_guide.adapter;

import android.content.Context;

import com.alrofen.playtrip2_guide.bean.MyTripAndMenoyDetails;
import com.alrofen.playtrip2_guide.bean.MyTripAndMoeny;
import com.telbetra.hct_guide.util.CommonUtils;

import java.util.List;

/**
 * The account book of a year: row 0 sums the reimbursements, then month rows (MyTripAndMoeny) each followed by
 * their trips (MyTripAndMenoyDetails).
 */
public class AccountBookAdapter extends TextRowAdapter {
	/**
	 * Position p maps to items.get(p - 1). The list may only hold MyTripAndMoeny or
	 * MyTripAndMenoyDetails, since any other type fails the cast.
	 */
	public List<Object> items;
	public float allReimbursementMoney, hasReimbursementMoney;
	public String year;

	public AccountBookAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// The header row is counted even when items is null, so the minimum count is 1.
		return 1 + (items == null ? 0 : items.size());
	}

	@Override
	public Object getItem(int position) {
		// The header row has no backing item and returns null.
		return position == 0 ? null : items.get(position - 1);
	}

	@Override
	String title(int position) {
		if (position == 0) {
			// A null or empty year drops both the year and its trailing space from the header.
			return (year == null || year.isEmpty() ? "" : year + " ") + "应报销 " + CommonUtils.formatDecimal(allReimbursementMoney);
		}
		Object item = items.get(position - 1);
		if (item instanceof MyTripAndMoeny) {
			return CommonUtils.nullToEmpty(((MyTripAndMoeny) item).date);
		}
		// Any item that is not a month row is treated as a trip row.
		return CommonUtils.nullToEmpty(((MyTripAndMenoyDetails) item).lineProductName);
	}

	@Override
	String detail(int position) {
		if (position == 0) {
			return "已报销 " + CommonUtils.formatDecimal(hasReimbursementMoney);
		}
		Object item = items.get(position - 1);
		if (item instanceof MyTripAndMoeny) {
			MyTripAndMoeny m = (MyTripAndMoeny) item;
			return "收入 " + CommonUtils.formatDecimal(m.incomeMoney) + "  报销 " + CommonUtils.formatDecimal(m.reimbursementMoney);
		}
		MyTripAndMenoyDetails d = (MyTripAndMenoyDetails) item;
		return CommonUtils.nullToEmpty(d.travelAgencyName) + "  " + CommonUtils.nullToEmpty(d.startTime) + "  收入 "
				+ CommonUtils.formatDecimal(d.guideIncome);
	}
}
