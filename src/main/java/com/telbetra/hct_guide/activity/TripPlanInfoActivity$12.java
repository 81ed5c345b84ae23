package com.telbetra.hct_guide.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Accept-order dialog. Only the positive button broadcasts TRIPPLAN_CONFIRM_ORDER with the current
 * plan, within this package.
 */
class TripPlanInfoActivity$12 implements DialogInterface.OnClickListener {
    final TripPlanInfoActivity activity;

    TripPlanInfoActivity$12(TripPlanInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = new Intent("TRIPPLAN_CONFIRM_ORDER");
            intent.setPackage(activity.getPackageName());
            intent.putExtra("plan", activity.app.tripPlan);
            activity.sendBroadcast(intent);
        }
    }
}
