package com.telbetra.hct_guide.activity;

import com.telbetra.hct_guide.bean.PlanInfoSumData;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.util.ErrorChecker;

/**
 * Listener for the financial summary request. It mirrors the plan listener but never closes the
 * screen.
 */
class TripPlanInfoActivity$11 implements TaskListener {
    final TripPlanInfoActivity activity;
    private  final boolean fromUserRefresh;

    TripPlanInfoActivity$11(TripPlanInfoActivity activity, boolean fromUser) {
        this.activity = activity;
        this.fromUserRefresh = fromUser;
    }

    @Override
    public void onStart(HttpTask task) {
        activity.swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onSuccess(HttpTask task, String result) {
        SingleDataResponse<PlanInfoSumData> response = SingleDataResponse
                .parse(result, PlanInfoSumData.class);
        if (ErrorChecker.checkResponse(activity.activity, response)) {
            TripPlanInfoActivity.callUpdateFinancialSummary(activity, response.data);
        }
    }

    @Override
    public void onFinish(HttpTask task) {
        activity.swipeRefresh.setRefreshing(false);
        activity.financialRequest = null;
        // After the first non-forced load, one forced reload follows. Clearing the flag afterwards
        // keeps it from repeating.
        if (activity.financialFirstLoad && !fromUserRefresh) {
            activity.refreshFinancialSummary(true);
        }
        activity.financialFirstLoad = false;
    }

    @Override
    public void onCancel(HttpTask task) {

    }

    @Override
    public void onFailure(HttpTask task, String errorMsg) {
        // Errors are not shown while financialFirstLoad is still set.
        if (!activity.financialFirstLoad) {
            ErrorChecker.showError(activity.activity, errorMsg);
        }
    }
}
