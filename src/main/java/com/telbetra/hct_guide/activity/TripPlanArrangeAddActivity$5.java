/*
 * Dialog button listener that calls submitAll only for button value -1, which is
 * DialogInterface.BUTTON_POSITIVE; any other button does nothing.
 */
package com.telbetra.hct_guide.activity;

import android.content.DialogInterface;

class TripPlanArrangeAddActivity$5 implements DialogInterface.OnClickListener {

	final TripPlanArrangeAddActivity activity;

	TripPlanArrangeAddActivity$5(TripPlanArrangeAddActivity tripplanarrangeaddactivity) {
		activity = tripplanarrangeaddactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		if (i == -1) {
			activity.submitAll();
		}
	}
}
