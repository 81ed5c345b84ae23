/*
 * Click listener that flips the checked state of the CheckBox captured at construction, so a click
 * on any view it is attached to toggles that box.
 */
package com.telbetra.hct_guide.activity;

import android.view.View;
import android.widget.CheckBox;

class TripPlanArrangeDetailActivity$5 implements View.OnClickListener {
	
	final TripPlanArrangeDetailActivity activity;
	
	TripPlanArrangeDetailActivity$5(TripPlanArrangeDetailActivity outer,
			CheckBox box) {
		activity = outer;
		checkBox = box;
	}

	public void onClick(View v) {
		checkBox.setChecked(!checkBox.isChecked());
	}
	
	private final CheckBox checkBox;
}
