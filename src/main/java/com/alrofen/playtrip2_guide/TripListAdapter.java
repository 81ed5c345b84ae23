/*
 * Shows past trips in two-line rows: name and trip number above, start and end dates below.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.bean.TripData;
import com.telbetra.hct_guide.util.CommonUtils;

import java.util.List;

/**
 * Past trips: name and number over the dates.
 */
class TripListAdapter extends BaseAdapter {
	private final Activity activity;
	/**
	 * The data is set from outside. While it is null the list shows no rows.
	 */
	List<TripData> data;

	TripListAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public TripData getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the trip's id, not its position.
		return getItem(position).tripId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; otherwise a simple_list_item_2 row is inflated.
		View view = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
		// Null names and numbers become empty strings, and both times pass through
		// CommonUtils.formatDate.
		TripData trip = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(CommonUtils.nullToEmpty(trip.name) + " "
				+ CommonUtils.nullToEmpty(trip.tripNumber));
		((TextView) view.findViewById(android.R.id.text2)).setText(CommonUtils.formatDate(trip.startTime) + " ~ "
				+ CommonUtils.formatDate(trip.endTime));
		return view;
	}
}
