/*
 * Lists price inquiries with the line product as the title and agency, arrival time, user and
 * mobile number as the detail.
 */
package com.alrofen.playtrip2_guide.adapter;

import android.content.Context;

import com.alrofen.playtrip2_guide.bean.PriceInquiry;
import com.telbetra.hct_guide.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The price inquiries of one order type.
 */
public class PriceInquiryAdapter extends TextRowAdapter {
	public int type;
	/**
	 * The list starts empty rather than null, and getCount still guards against null if it is
	 * replaced.
	 */
	public List<PriceInquiry> inquiries = new ArrayList<PriceInquiry>();

	public PriceInquiryAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return inquiries == null ? 0 : inquiries.size();
	}

	@Override
	public Object getItem(int position) {
		return inquiries.get(position);
	}

	@Override
	String title(int position) {
		return CommonUtils.nullToEmpty(inquiries.get(position).lineProductName);
	}

	@Override
	String detail(int position) {
		PriceInquiry p = inquiries.get(position);
		// Null fields show as empty, so the separating spaces remain even when values are missing.
		return CommonUtils.nullToEmpty(p.travelAgencyName) + "  " + CommonUtils.nullToEmpty(p.arriveTime) + "  "
				+ CommonUtils.nullToEmpty(p.userName) + " " + CommonUtils.nullToEmpty(p.mobileNumber);
	}
}
