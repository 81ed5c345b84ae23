/*
 * Shows a list of past trips and lets the user narrow it by when each trip ended. onCreate reads
 * the trips, as a serialized list in the launching Intent, and builds the list view. The filter
 * popup is opened from clickFilter; its buttons call filterTrips, which rebuilds the shown subset
 * from the full trips list and hands it to the adapter. The full list is never changed, so each
 * filter starts again from all trips.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.bean.TripData;
import com.alrofen.playtrip2_guide.utils.DateRangeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryTripActivity extends Activity{
	private App app;
	Activity activity;
	LayoutInflater inflater;
	private TextView titleView;
	private ListView listView;
	private TripListAdapter adapter;
	/**
	 * Full list taken from the Intent; filterTrips only reads it.
	 */
	private ArrayList<TripData> trips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_trip);
		this.activity = this;
		this.app = (App) getApplicationContext();
		inflater = LayoutInflater.from(activity);
		// The sender must put an ArrayList of TripData under the key historyTrips.
		trips = (ArrayList<TripData>) getIntent().getSerializableExtra("historyTrips");
		setupViews();
	}

	private void setupViews(){
		titleView = (TextView) findViewById(R.id.title);
		
		listView = (ListView) findViewById(R.id.listView);
		adapter = new TripListAdapter(this);
		listView.setAdapter(adapter);
		// The adapter starts with the unfiltered list before any filter is picked.
		adapter.data = trips;
		adapter.notifyDataSetChanged();
		
		// The popup is built once here and reused; clickFilter depends on filterPopup being set
		// before any tap.
		setupFilterPopup();
	}
	
	/**
	 * Type 0 shows all trips. Types 1 to 3 keep trips whose endTime has already passed and falls
	 * in [start, end). Type 4 keeps trips that ended before the start of the year. Any other value
	 * leaves an empty list.
	 */
	final void filterTrips(int filterType,String title){
		titleView.setText(title);
		
		// endTime is compared against this epoch-millisecond value, so trip times must use the
		// same unit.
		long now = new Date().getTime();
		long start = 0;
		long end = 0;
		List<TripData> filteredTrips = new ArrayList<TripData>();
		switch(filterType){
		case 0:
			start = 0;
			// The adapter then holds the same list object as trips, not a copy.
			filteredTrips = trips;
			break;
		case 1:
			start = DateRangeUtils.getMonthStart().getTime();
			end = DateRangeUtils.getMonthEnd().getTime();
			break;
		case 2:
			start = DateRangeUtils.getQuarterStart().getTime();
			end = DateRangeUtils.getQuarterEnd().getTime();
			break;
		case 3:
			start = DateRangeUtils.getYearStart().getTime();
			end = DateRangeUtils.getYearEnd().getTime();
			break;
		case 4:
			// Only the lower bound is used for this case; end stays 0.
			start = DateRangeUtils.getYearStart().getTime();
			break;
		}
		
		if(filterType > 0 && filterType < 4){
			for (TripData trip : trips) {
				if(trip.endTime < now){
					// Example: with start 1000, end 2000 and now 1500, endTime 1200 is kept, 1700
					// fails the now check, and 2000 fails the end bound.
					if(trip.endTime >= start && trip.endTime < end){
						filteredTrips.add(trip);
					}
				}
			}
		}else if(filterType == 4){
			for (TripData trip : trips) {
				// The test is strict, so a trip ending exactly at the year start is left out.
				if(trip.endTime < start){
					filteredTrips.add(trip);
				}
			}
		}
		
		adapter.data = filteredTrips;
		adapter.notifyDataSetChanged();
		
	}
	
	PopupWindow filterPopup;
	private void setupFilterPopup() {
		View contentView = inflater.inflate(R.layout.history_trip_filter_view, null, false);
		filterPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		filterPopup.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
		filterPopup.setOutsideTouchable(true);
		filterPopup.setAnimationStyle(R.style.trip_filter_dialog_style);
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed before the switch, so every registered view closes it
				// even when no case matches.
				filterPopup.dismiss();
				switch(v.getId()){
				case R.id.filter_all:
					filterTrips(0,"全部");
					break;
				
				case R.id.filter_month:
					filterTrips(1,"本月内");
					break;
					
				case R.id.filter_quarter:
					filterTrips(2,"本季度");
					break;
					
				case R.id.filter_year:
					filterTrips(3,"本年度");
					break;
					
				case R.id.filter_last_year:
					filterTrips(4,"一年前");
					break;
				}
			}
		};
		contentView.findViewById(R.id.filter_all).setOnClickListener(listener);
		contentView.findViewById(R.id.filter_month).setOnClickListener(listener);
		contentView.findViewById(R.id.filter_quarter).setOnClickListener(listener);
		contentView.findViewById(R.id.filter_year).setOnClickListener(listener);
		contentView.findViewById(R.id.filter_last_year).setOnClickListener(listener);
		
		// empty_view shares the listener but matches no case, so tapping it only closes the popup
		// without refiltering.
		contentView.findViewById(R.id.empty_view).setOnClickListener(listener);
	}

	public void clickBack(View v) {
		finish();
	}
	
	/**
	 * Toggles the popup, anchoring it below the tapped view.
	 */
	public void clickFilter(View v) {
		if (filterPopup.isShowing()) {
			filterPopup.dismiss();
		} else {
			filterPopup.showAsDropDown(v, 0, 0);
		}
	}
}
