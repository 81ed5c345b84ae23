/*
 * Writes a checkbox's state back into its arrangement item. For action type 1, a toggle stores the
 * string "1" when checked and "0" when unchecked; any other action type, including the default 0,
 * leaves the item untouched.
 */
package com.telbetra.hct_guide.activity;

import android.widget.CompoundButton;

import com.telbetra.hct_guide.bean.arrange.ArrangeParamsItem;

class ArrangeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final TripPlanArrangeActivity activity;
    int actionType = 0;
    ArrangeParamsItem arrangeItem;

    public ArrangeCheckedListener(TripPlanArrangeActivity activity, int actionType, ArrangeParamsItem arrangeItem) {
        this.activity = activity;
        this.actionType = actionType;
        this.arrangeItem = arrangeItem;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (actionType) {
            case 1:
                arrangeItem.setValue(isChecked ? "1" : "0");
                break;
            default:
                break;
        }
    }
}
