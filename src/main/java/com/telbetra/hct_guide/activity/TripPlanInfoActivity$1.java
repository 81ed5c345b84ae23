package com.telbetra.hct_guide.activity;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh handler. It forces the plan and summary reloads and rolls for the ad again.
 */
class TripPlanInfoActivity$1 implements SwipeRefreshLayout.OnRefreshListener {
    final TripPlanInfoActivity activity;

    TripPlanInfoActivity$1(TripPlanInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshPlanInfo(true);
        activity.refreshFinancialSummary(true);
        activity.loadAd();
    }
}
