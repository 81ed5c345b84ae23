package com.telbetra.hct_guide.activity;

import com.telbetra.hct_guide.bean.TravelAgencyConfig;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.util.ErrorChecker;

/**
 * Listener for the travel agency config request. Failures show nothing, and the screen's views are
 * not touched.
 */
class TripPlanInfoActivity$2 implements  TaskListener {
    final TripPlanInfoActivity activity;
    private  final boolean fromUserRefresh;

    TripPlanInfoActivity$2(TripPlanInfoActivity activity, boolean fromUser) {
        this.activity = activity;
        this.fromUserRefresh = fromUser;
    }

    @Override
    public void onStart(HttpTask task) {
    }

    @Override
    public void onSuccess(HttpTask task, String result) {
        SingleDataResponse<TravelAgencyConfig>
                response =
                SingleDataResponse.parse(result, TravelAgencyConfig.class);
        if (ErrorChecker.checkResponse(activity.activity, response)) {
            // Null data keeps whatever config the app already holds.
            if (response.data != null) {
                activity.app.setTravelAgencyConfig(response.data);
            }
        }
    }

    @Override
    public void onFinish(HttpTask task) {
        activity.travelAgencyConfigRequest = null;
        // After the first non-forced load, one forced reload follows. Clearing the flag afterwards
        // keeps it from repeating.
        if (activity.travelAgencyFirstLoad && !fromUserRefresh) {
            activity.refreshTravelAgencyConfig(true);
        }
        activity.travelAgencyFirstLoad = false;
    }

    @Override
    public void onCancel(HttpTask task) {

    }

    @Override
    public void onFailure(HttpTask task, String errorMsg) {

    }
}
