package com.telbetra.hct_guide.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TripPlanInfoActivity$6 extends BroadcastReceiver {
    final TripPlanInfoActivity activity;

    TripPlanInfoActivity$6(TripPlanInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Forced summary reload when REFRESH_TRIPPLAN_FINANCIAL_STATISTICS arrives. It is skipped
        // while the screen is paused.
        activity.refreshFinancialSummary(true);
    }
}
