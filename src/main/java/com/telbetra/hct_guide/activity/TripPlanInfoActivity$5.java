package com.telbetra.hct_guide.activity;

import android.view.View;

class TripPlanInfoActivity$5 implements View.OnClickListener {
    final TripPlanInfoActivity activity;

    TripPlanInfoActivity$5(TripPlanInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Hides the whole ad area until a later loadAd hits again.
        activity.adLayout.setVisibility(View.GONE);
    }
}
