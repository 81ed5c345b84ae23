/*
 * Receives the contract reply for the price and writes it into the item keyed price via
 * setItemValue. Errors are shown through ErrorChecker, and this request uses no loading indicator.
 */
package com.telbetra.hct_guide.activity;

import com.telbetra.hct_guide.bean.arrange.Contract;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.telbetra.hct_guide.network.response.SingleDataResponse;
import com.telbetra.hct_guide.util.ErrorChecker;

class TripPlanArrangeActivity$11 implements TaskListener {
    final TripPlanArrangeActivity activity;

    TripPlanArrangeActivity$11(TripPlanArrangeActivity activity) {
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
        // Drops the activity's reference to this request once it ends.
        this.activity.priceTask = null;
    }

    @Override
    public void onStart(HttpTask task) {
    }

    @Override
    public void onSuccess(HttpTask task, String json) {
        SingleDataResponse response = SingleDataResponse.parse(json, Contract.class);
        if (ErrorChecker.checkResponse(this.activity.activity, response)) {
            // Only currentArrange's item list is searched. The price therefore lands on whichever
            // arrangement is current when the reply arrives.
            TripPlanArrangeActivity.setItemValue(this.activity, this.activity.currentArrange.getItemList(), "price", ((Contract) response.data).getPrice());
        }
    }
}
