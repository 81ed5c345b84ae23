/*
 * Receives contract rebate rates and copies the driver and accompany rates into the extra of the
 * matching driverRebate and accompanyRebate items, then saves. The item list to update depends on
 * rateArrange's type. For type 3, the sub-items of the item captured at construction are used and
 * that item is saved. Otherwise, currentArrange's items are used and saveItem is called with null.
 * In both cases the save runs only after the rates have arrived.
 */
package com.telbetra.hct_guide.activity;

import com.telbetra.hct_guide.bean.arrange.ArrangeParamsItem;
import com.telbetra.hct_guide.bean.arrange.ContractRate;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.telbetra.hct_guide.network.response.SingleDataResponse;
import com.telbetra.hct_guide.util.ErrorChecker;

class TripPlanArrangeActivity$12 implements TaskListener {
    final TripPlanArrangeActivity activity;
    /**
     * The item whose rates were requested; it is read only on the type-3 path.
     */
    private final ArrangeParamsItem item;

    TripPlanArrangeActivity$12(TripPlanArrangeActivity activity, ArrangeParamsItem item) {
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
    }

    @Override
    public void onStart(HttpTask task) {
    }

    @Override
    public void onSuccess(HttpTask task, String json) {
        SingleDataResponse response = SingleDataResponse.parse(json, ContractRate.class);
        if (ErrorChecker.checkResponse(this.activity.activity, response)) {
            // The branch is chosen from rateArrange, not from currentArrange.
            if (this.activity.rateArrange.getArrangeType() == 3) {
                ArrangeParamsItem driverItem = TripPlanArrangeActivity.findItem(this.activity, this.item.getItemList(), "driverRebate");
                // A missing rebate item is skipped. The save below still runs with whichever
                // rebate items were found.
                if (driverItem != null) {
                    driverItem.setExtra(((ContractRate) response.data).getDriverRate());
                }
                ArrangeParamsItem accompanyItem = TripPlanArrangeActivity.findItem(this.activity, this.item.getItemList(), "accompanyRebate");
                if (accompanyItem != null) {
                    accompanyItem.setExtra(((ContractRate) response.data).getAccompanyRate());
                }
                this.activity.saveItem(this.item);
            } else {
                // Here the rates go into the top-level items of currentArrange rather than into
                // the sub-items of the captured item.
                ArrangeParamsItem driverItem = TripPlanArrangeActivity.findItem(this.activity, this.activity.currentArrange.getItemList(), "driverRebate");
                if (driverItem != null) {
                    driverItem.setExtra(((ContractRate) response.data).getDriverRate());
                }
                ArrangeParamsItem accompanyItem = TripPlanArrangeActivity.findItem(this.activity, this.activity.currentArrange.getItemList(), "accompanyRebate");
                if (accompanyItem != null) {
                    accompanyItem.setExtra(((ContractRate) response.data).getAccompanyRate());
                }
                this.activity.saveItem(null);
            }
        }
    }
}
