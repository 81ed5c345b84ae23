/*
 * Shows the current trip's summary as a plain string list, built in refresh on the base class's
 * list and redrawn on its refresh broadcast. The instance is a static singleton until
 * clearInstance. With no trip in App, only the itinerary row is shown.
 */
package com.alrofen.playtrip2_guide;

import android.content.Intent;

import android.os.Bundle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.alrofen.playtrip2_guide.bean.Trip;

/**
 * The info tab of the current trip: its line, number, dates and head count; the last row opens the itinerary.
 * Redrawn on InfoFragment_REFRESH.
 */
public class InfoFragment extends TripTabFragment {
	private static InfoFragment instance;

	public static InfoFragment getInstance() {
		if (instance == null) {
			instance = new InfoFragment();
		}
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		createList("InfoFragment_REFRESH");
		refresh();
		return list;
	}

	@Override
	void refresh() {
		// A new adapter on each refresh replaces all old rows instead of editing them.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		Trip trip = ((App) getActivity().getApplication()).getTrip();
		if (trip != null) {
			adapter.add("线路：" + trip.lineProductName);
			adapter.add("团号：" + trip.tripNumber);
			adapter.add("日期：" + trip.startTime + " ~ " + trip.endTime);
			adapter.add("人数：成人" + trip.adultCount + " 儿童" + trip.childCount);
		}
		// Always added last, with or without a trip, which onItemClick relies on: it is position 4
		// with a trip and position 0 without one.
		adapter.add("行程详情");
		list.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Compares with the adapter's count rather than a fixed index, so the check holds in both
		// layouts.
		if (position == parent.getCount() - 1) {
			startActivity(new Intent(getActivity(), ScheduleDescActivity.class));
		}
	}
}
