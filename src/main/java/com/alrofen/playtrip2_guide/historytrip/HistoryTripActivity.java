/*
 * Shows a GroupFinanceFragment under the tag scheduleFragment. onCreate inflates the layout, swaps
 * a new fragment into the center frame, and then broadcasts ScheduleFragment_REFRESH with the
 * network flag set to true.
 */
package com.alrofen.playtrip2_guide.historytrip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alrofen.playtrip2_guide.App;
import com.alrofen.playtrip2_guide.GroupFinanceFragment;
import com.alrofen.playtrip2_guide.R;

public class HistoryTripActivity extends FragmentActivity {

	private App			app;
	private FragmentManager		fragmentManager;
	private FragmentTransaction		transaction;
	private GroupFinanceFragment	fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historytrip_activity);
		app = (App) getApplication();
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		fragment = new GroupFinanceFragment();
		// replace removes any fragment already in the container, so a recreated activity still
		// ends up with one fragment under this tag.
		transaction.replace(R.id.mainactivityCenterFrameLayout, fragment, "scheduleFragment");
		transaction.commit();
		// commit only schedules the transaction, so the fragment may not be attached yet when this
		// broadcast reaches its receivers.
		Intent intent = new Intent("ScheduleFragment_REFRESH");
		intent.putExtra("network", true);
		sendBroadcast(intent);
	}
}
