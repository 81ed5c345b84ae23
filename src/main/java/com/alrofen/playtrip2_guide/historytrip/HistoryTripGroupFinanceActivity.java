/*
 * Shows a GroupFinanceFragment in its own layout and asks for a network refresh through a
 * broadcast when created. The back key is routed to returnHome, which broadcasts update_home and
 * then finishes, so leaving this screen always sends that update.
 */
package com.alrofen.playtrip2_guide.historytrip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alrofen.playtrip2_guide.GroupFinanceFragment;
import com.alrofen.playtrip2_guide.R;

public class HistoryTripGroupFinanceActivity extends FragmentActivity {

	private FragmentManager		fragmentManager;
	private FragmentTransaction		transaction;
	private GroupFinanceFragment	fragment;

	/**
	 * The broadcast is sent before finish, so receivers hear it while this activity is still
	 * closing.
	 */
	private void returnHome() {
		Intent intent=new Intent("update_home");
		sendBroadcast(intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		returnHome();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historytripgroupfinance_activity);
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		fragment = new GroupFinanceFragment();
		transaction.replace(R.id.mainactivityCenterFrameLayout, fragment, "scheduleFragment");
		transaction.commit();
		Intent intent = new Intent("ScheduleFragment_REFRESH");
		intent.putExtra("network", true);
		sendBroadcast(intent);
	}
}
