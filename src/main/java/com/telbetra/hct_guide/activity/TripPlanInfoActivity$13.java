package com.telbetra.hct_guide.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Submit-reimbursement dialog. Only the positive button broadcasts TRIPPLAN_SUBMIT_REIMB with the
 * current plan, within this package.
 */
class TripPlanInfoActivity$13 implements DialogInterface.OnClickListener {
    final TripPlanInfoActivity activity;

    TripPlanInfoActivity$13(TripPlanInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = new Intent("TRIPPLAN_SUBMIT_REIMB");
            intent.setPackage(activity.getPackageName());
            intent.putExtra("plan", activity.app.tripPlan);
            activity.sendBroadcast(intent);
        }
    }
}
