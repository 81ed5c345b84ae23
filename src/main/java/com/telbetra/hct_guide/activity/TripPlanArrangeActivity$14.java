/*
 * Receives a single sign number and fills it into currentArrange's signNumber item. A loading
 * indicator covers the request from start to finish. Failures show an error, and signNumberTask is
 * cleared when the request ends.
 */
package com.telbetra.hct_guide.activity;

import com.telbetra.hct_guide.bean.arrange.ArrangeParamsItem;
import com.telbetra.hct_guide.bean.arrange.SignNumber;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.telbetra.hct_guide.network.response.SingleDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;

class TripPlanArrangeActivity$14 implements TaskListener {
    final TripPlanArrangeActivity activity;

    TripPlanArrangeActivity$14(TripPlanArrangeActivity activity) {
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
        this.activity.signNumberTask = null;
        CommonUtils.dismissLoading();
    }

    @Override
    public void onStart(HttpTask task) {
        CommonUtils.showLoading(this.activity.context);
    }

    @Override
    public void onSuccess(HttpTask task, String json) {
        SingleDataResponse response = SingleDataResponse.parse(json, SignNumber.class);
        if ((ErrorChecker.checkResponse(this.activity.activity, response)) && (response.data != null)) {
            ArrangeParamsItem signItem = TripPlanArrangeActivity.findItem(this.activity, this.activity.currentArrange.getItemList(), "signNumber");
            // The reply is dropped without writing anything when the signNumber item is absent or
            // has no view attached.
            if ((signItem == null) || (signItem.getItemView() == null)) {
                return;
            }
            // The value is written only after both checks above pass, using the sign number from
            // the parsed single record.
            TripPlanArrangeActivity.setItemValue(this.activity, this.activity.currentArrange.getItemList(), "signNumber", ((SignNumber) response.data).getSignNumber());
        }
    }
}
