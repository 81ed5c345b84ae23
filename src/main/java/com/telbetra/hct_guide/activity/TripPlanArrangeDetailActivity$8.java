/*
 * Dialog listener that calls submitReimb only when the positive button (-1) is pressed; any other
 * button submits nothing.
 */
package com.telbetra.hct_guide.activity;

import android.content.DialogInterface;

class TripPlanArrangeDetailActivity$8 implements DialogInterface.OnClickListener {
	
	final TripPlanArrangeDetailActivity activity;
	
	TripPlanArrangeDetailActivity$8(TripPlanArrangeDetailActivity outer) {
		activity = outer;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == -1)
			activity.submitReimb();
	}
}
