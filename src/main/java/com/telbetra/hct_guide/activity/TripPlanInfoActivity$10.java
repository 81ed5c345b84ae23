package com.telbetra.hct_guide.activity;

import android.widget.Toast;

import com.telbetra.hct_guide.bean.TripPlan;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;

/**
 * Listener for the plan info request. fromUserRefresh decides whether a rejected response closes
 * the screen.
 */
class TripPlanInfoActivity$10 implements TaskListener {
    final TripPlanInfoActivity activity;
    private  final boolean fromUserRefresh;

    TripPlanInfoActivity$10(TripPlanInfoActivity activity, boolean fromUser) {
        this.activity = activity;
        this.fromUserRefresh = fromUser;
    }

    @Override
    public void onStart(HttpTask task) {
        activity.swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onSuccess(HttpTask task, String result) {
        SingleDataResponse<TripPlan> response = SingleDataResponse
                .parse(result, TripPlan.class);
        if (ErrorChecker.checkResponse(activity.activity, response, false)) {
            // A valid response without data leaves no plan to show, so the screen closes.
            if (response.data == null) {
                CommonUtils.showToast(activity.app, "无效团信息", Toast.LENGTH_SHORT);
                activity.finish();
            } else {
                // The plan is stored before the views update, so clicks and date changes read the
                // new values.
                activity.app.setTripPlan(response.data);
                // 刷新当前selected TripPlan 的信息
                TripPlanInfoActivity.callUpdatePlanInfo(activity, response.data);
            }
        } else {
            // A rejected non-forced load leaves the screen open. Only a forced one closes it.
            if (fromUserRefresh) {
                if (response != null) {
                    CommonUtils.showToast(activity.context, response.message, Toast.LENGTH_SHORT);
                }
                activity.finish();
            }
        }
    }

    @Override
    public void onFinish(HttpTask task) {
        activity.swipeRefresh.setRefreshing(false);
        activity.planRequest = null;
        // After the first non-forced load, one forced reload follows. Clearing planFirstLoad
        // afterwards keeps it from repeating.
        if (activity.planFirstLoad && !fromUserRefresh) {
            activity.refreshPlanInfo(true);
        }
        activity.planFirstLoad = false;
    }

    @Override
    public void onCancel(HttpTask task) {

    }

    @Override
    public void onFailure(HttpTask task, String errorMsg) {
        // Errors are not shown while planFirstLoad is still set.
        if (!activity.planFirstLoad) {
            ErrorChecker.showError(activity.activity, errorMsg);
        }
    }
}
