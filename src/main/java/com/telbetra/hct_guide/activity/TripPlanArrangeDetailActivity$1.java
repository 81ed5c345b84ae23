/*
 * Receives a broadcast and, for intents not flagged isView that carry action 2, removes every path
 * listed in ImageConfig.deletedImages from the activity's imagePaths before rebuilding the image
 * grid.
 */
package com.telbetra.hct_guide.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telbetra.hct_guide.widget.pic.ImageConfig;

class TripPlanArrangeDetailActivity$1 extends BroadcastReceiver {
	
	final TripPlanArrangeDetailActivity activity;

	TripPlanArrangeDetailActivity$1(TripPlanArrangeDetailActivity outer) {
		this.activity = outer;
	}

	public void onReceive(Context context, Intent intent) {
		// An intent flagged isView, or one whose action is not 2 (a missing action reads as 0),
		// changes nothing.
		if (!intent.getBooleanExtra("isView", false)) {
            int action = intent.getIntExtra("action", 0);
            if (action == 2) {
                activity.imagePaths.removeAll(ImageConfig.deletedImages);
                activity.setupImageGrid();
            }
        }
	}
}
