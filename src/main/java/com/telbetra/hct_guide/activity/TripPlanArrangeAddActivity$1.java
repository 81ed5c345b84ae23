/*
 * Receives a broadcast with "isView" and "action" extras. Only when isView is false (the default)
 * and action is 2 does it remove every path in SelectionState.deletedPaths from imagePaths and
 * rebuild the image adapter.
 */
package com.telbetra.hct_guide.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telbetra.hct_guide.widget.pic.SelectionState;

class TripPlanArrangeAddActivity$1 extends BroadcastReceiver {

	final TripPlanArrangeAddActivity activity;

	TripPlanArrangeAddActivity$1(TripPlanArrangeAddActivity tripplanarrangeaddactivity) {
		activity = tripplanarrangeaddactivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean flag = intent.getBooleanExtra("isView", false);
		int i = intent.getIntExtra("action", 0);
		if (!flag && i == 2) {
			activity.imagePaths.removeAll(SelectionState.deletedPaths);
			activity.setupImageAdapter();
		}
	}
}
