/*
 * Lists trips from the public trips field, which the caller sets directly. Each row shows the line
 * product name and trip number, with the start and end times joined by a tilde below; a null list
 * shows no rows.
 */
package com.alrofen.playtrip2_guide.adapter;

import android.content.Context;

import com.alrofen.playtrip2_guide.bean.TripsData;
import com.telbetra.hct_guide.util.CommonUtils;

import java.util.List;

public class TripAdapter extends TextRowAdapter {
	public List<TripsData> trips;

	public TripAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return trips == null ? 0 : trips.size();
	}

	@Override
	public Object getItem(int position) {
		return trips.get(position);
	}

	@Override
	String title(int position) {
		return CommonUtils.nullToEmpty(trips.get(position).lineProductName) + " "
				+ CommonUtils.nullToEmpty(trips.get(position).tripNumber);
	}

	@Override
	String detail(int position) {
		return CommonUtils.nullToEmpty(trips.get(position).startTime) + " ~ "
				+ CommonUtils.nullToEmpty(trips.get(position).endTime);
	}
}
