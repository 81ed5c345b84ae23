package com.telbetra.hct_guide.activity;

import android.widget.Toast;

import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;

/**
 * Listener for the plan date change. Failures show nothing.
 */
class TripPlanInfoActivity$3 implements TaskListener {
    final TripPlanInfoActivity activity;

    TripPlanInfoActivity$3(TripPlanInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(HttpTask task) {
    }

    @Override
    public void onSuccess(HttpTask task, String result) {
        Response response = Response.parse(result);
        if (ErrorChecker.checkResponse(activity.activity, response)) {
            CommonUtils.showToast(activity.context, response.message, Toast.LENGTH_SHORT);
            // On success, plan info and summary both reload forcibly, so the screen shows the
            // server's dates and totals.
            activity.refreshPlanInfo(true);
            activity.refreshFinancialSummary(true);
        }
    }

    @Override
    public void onFinish(HttpTask task) {
        // Clearing the field lets the next date change start.
        activity.reimbRequest = null;
    }

    @Override
    public void onCancel(HttpTask task) {

    }

    @Override
    public void onFailure(HttpTask task, String errorMsg) {

    }
}
