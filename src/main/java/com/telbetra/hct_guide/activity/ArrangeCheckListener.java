/*
 * Saves a checkbox's state into its ArrangeParamsItem as the string "1" or "0" when actionType is
 * 1; any other actionType leaves the item unchanged.
 */
package com.telbetra.hct_guide.activity;

import android.widget.CompoundButton;

import com.telbetra.hct_guide.bean.arrange.ArrangeParamsItem;

class ArrangeCheckListener implements CompoundButton.OnCheckedChangeListener {
	int actionType = 0;
	ArrangeParamsItem item;
	final TripPlanArrangeAddActivity activity;

	public ArrangeCheckListener(TripPlanArrangeAddActivity activity, int actionType,
			ArrangeParamsItem item) {
		super();
		this.activity = activity;
		this.actionType = actionType;
		this.item = item;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ArrangeParamsItem temp;
		switch (this.actionType) {
		case 1:
			temp = item;
			temp.setValue(isChecked ? "1" : "0");
			break;
		}
		
	}

}
