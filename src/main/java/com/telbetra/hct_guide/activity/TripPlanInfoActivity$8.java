package com.telbetra.hct_guide.activity;

import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.widget.pickerview.OnTimeSelectListener;

import java.util.Date;

class TripPlanInfoActivity$8 implements OnTimeSelectListener {
    final TripPlanInfoActivity activity;

    TripPlanInfoActivity$8(TripPlanInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSelected(Date date) {
        // A new start date is sent together with the current end date from app.tripPlan. The
        // server reply then drives the refresh.
        TripPlanInfoActivity.callChangePlanDates(activity, CommonUtils
                                                .formatDate(
                                                        date.getTime
                                                                ()),
                                        activity.app.tripPlan
                                                .getEndPlanDate());
    }
}
