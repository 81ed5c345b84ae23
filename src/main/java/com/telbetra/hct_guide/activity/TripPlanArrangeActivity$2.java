/*
 * Loads the customer order list, stores it on the activity and asks the activity to display it. A
 * loading indicator covers the request, and customerOrderTask is cleared when the request ends.
 */
package com.telbetra.hct_guide.activity;

import com.telbetra.hct_guide.bean.CustomerOrder;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.telbetra.hct_guide.network.response.ListDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;

class TripPlanArrangeActivity$2 implements TaskListener {
    final TripPlanArrangeActivity activity;

    TripPlanArrangeActivity$2(TripPlanArrangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(HttpTask task) {
    }

    @Override
    public void onFailure(HttpTask task, String message) {
        ErrorChecker.showError(this.activity.activity, message);
    }

    @Override
    public void onFinish(HttpTask task) {
        this.activity.customerOrderTask = null;
        CommonUtils.dismissLoading();
    }

    @Override
    public void onStart(HttpTask task) {
        CommonUtils.showLoading(this.activity.context);
    }

    @Override
    public void onSuccess(HttpTask task, String json) {
        ListDataResponse response = ListDataResponse.parse(json, CustomerOrder.class);
        if (ErrorChecker.checkResponse(this.activity.activity, response)) {
            // customerOrders is replaced before showCustomerOrders runs, so that method reads the
            // new list. Both steps happen only when checkResponse accepts the reply.
            this.activity.customerOrders = response.data;
            this.activity.showCustomerOrders();
        }
    }
}
