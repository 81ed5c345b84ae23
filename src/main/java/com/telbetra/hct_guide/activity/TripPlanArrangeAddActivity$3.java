/*
 * Click listener that flips the checked state of the CheckBox given at construction, whichever
 * view the listener is set on.
 */
package com.telbetra.hct_guide.activity;

import android.view.View;
import android.widget.CheckBox;

class TripPlanArrangeAddActivity$3
	implements android.view.View.OnClickListener
{

	private final CheckBox checkBox;
	final TripPlanArrangeAddActivity activity;

	TripPlanArrangeAddActivity$3(TripPlanArrangeAddActivity tripplanarrangeaddactivity, CheckBox checkbox)
	{
		activity = tripplanarrangeaddactivity;
		checkBox = checkbox;
	}

	@Override
	public void onClick(View view)
	{
		checkBox.setChecked(!checkBox.isChecked());
	}
}
