/*
 * Confirmation-dialog click handler that submits the one arrangement item captured when the dialog
 * was built.
 */
package com.telbetra.hct_guide.activity;

import android.content.DialogInterface;

import com.telbetra.hct_guide.bean.arrange.ArrangeParamsItem;

class TripPlanArrangeActivity$3 implements DialogInterface.OnClickListener {
    final TripPlanArrangeActivity activity;
    private final ArrangeParamsItem item;

    TripPlanArrangeActivity$3(TripPlanArrangeActivity activity, ArrangeParamsItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE, so only the confirm button submits; other buttons
        // do nothing here.
        if (which == -1) {
            this.activity.submitItem(this.item);
        }
    }
}
