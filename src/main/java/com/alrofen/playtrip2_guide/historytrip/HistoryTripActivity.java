package com.alrofen.playtrip2_guide.historytrip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alrofen.playtrip2_guide.App;
import com.alrofen.playtrip2_guide.ArrangeCache;
import com.alrofen.playtrip2_guide.R;

public class HistoryTripActivity extends FragmentActivity {

	private App			app;
	private FragmentManager		fragmentManager;
	private FragmentTransaction		transaction;
	private ArrangeCache	fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historytrip_activity);
		app = (App) getApplication();
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.a();
		// App.currentTrip is read once here, so it has to be set before this activity starts.
		fragment = new ArrangeCache(App.currentTrip);
		transaction.b(R.id.mainactivityCenterFrameLayout, fragment, "scheduleFragment");
		transaction.a();
		// Tells schedule listeners to refresh, with network set to true.
		Intent intent = new Intent("ScheduleFragment_REFRESH");
		intent.putExtra("network", true);
		sendBroadcast(intent);
	}
}
