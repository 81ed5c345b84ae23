/*
 * Handles the reply for deleting one arrangement sub-item. On success it shows the server message,
 * removes the item from its parent's item list, rebuilds currentArrange's items through
 * refreshArrangeItems and sends refresh broadcasts. Failures show an error. A loading indicator
 * covers the request, and deleteTask is cleared when it ends.
 */
package com.telbetra.hct_guide.activity;

import android.content.Intent;

import com.telbetra.hct_guide.bean.arrange.ArrangeParamsItem;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.telbetra.hct_guide.network.response.Response;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;

class TripPlanArrangeActivity$6 implements TaskListener {
    final TripPlanArrangeActivity activity;
    private final ArrangeParamsItem item;

    TripPlanArrangeActivity$6(TripPlanArrangeActivity activity, ArrangeParamsItem item) {
        this.activity = activity;
        this.item = item;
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
        CommonUtils.dismissLoading();
        this.activity.deleteTask = null;
    }

    @Override
    public void onStart(HttpTask task) {
        CommonUtils.showLoading(this.activity.context);
    }

    @Override
    public void onSuccess(HttpTask task, String json) {
        Response response = Response.parse(json);
        if (ErrorChecker.checkResponse(this.activity.activity, response)) {
            CommonUtils.showToast(this.activity.context, response.message, 0);
            // The local removal happens only after the server accepts the delete. The item passed
            // in must have a parent item.
            this.item.getParentItem().getItemList().remove(this.item);
            // This runs after the removal, so the refresh works from the updated list.
            TripPlanArrangeActivity.refreshArrangeItems(this.activity, this.activity.currentArrange);
            this.activity.sendBroadcast(new Intent("REFRESH_ARRANGE_LIST"));
            this.activity.sendBroadcast(new Intent("REFRESH_SCHEDULE"));
            this.activity.sendBroadcast(new Intent("REFRESH_TRIPPLAN_FINANCIAL_STATISTICS"));
            // Unlike the save path, REFRESH_HOME is sent for every delete regardless of
            // arrangement type.
            this.activity.sendBroadcast(new Intent("REFRESH_HOME"));
        }
    }
}
