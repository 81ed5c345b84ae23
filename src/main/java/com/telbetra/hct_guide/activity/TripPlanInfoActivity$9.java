package com.telbetra.hct_guide.activity;

import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.widget.pickerview.OnTimeSelectListener;

import java.util.Date;

class TripPlanInfoActivity$9 implements OnTimeSelectListener {
    final TripPlanInfoActivity activity;

    TripPlanInfoActivity$9(TripPlanInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSelected(Date date) {
        // A new end date is sent together with the current start date from app.tripPlan. The
        // server reply then drives the refresh.
        TripPlanInfoActivity.callChangePlanDates(activity, activity.app.tripPlan
                                         .getStartPlanDate(),
                                 CommonUtils
                                         .formatDate(
                                                 date.getTime
                                                         ()));
    }
}
