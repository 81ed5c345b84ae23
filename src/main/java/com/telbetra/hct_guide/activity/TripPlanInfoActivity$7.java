package com.telbetra.hct_guide.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TripPlanInfoActivity$7 extends BroadcastReceiver {
    final TripPlanInfoActivity activity;

    TripPlanInfoActivity$7(TripPlanInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Forced plan info reload when REFRESH_TRIPPLAN_INFO arrives.
        activity.refreshPlanInfo(true);
    }
}
