/*
 * Handles the reply for saving one arrangement item, as one link in a chain that saves
 * activity.submitItems one at a time. Each reply adds an ArrangeSaveResult to
 * activity.saveResults: status 1 with the item also added to savedItems, or status 0 with the
 * message. onFinish advances submitIndex and submits the next item, so the items are sent one
 * after another, and onAllSaved is called after the last one. A successful save also parses the
 * returned record into the app's shared arrangement data and sends refresh broadcasts.
 */
package com.telbetra.hct_guide.activity;

import android.content.Intent;

import com.telbetra.hct_guide.bean.arrange.ArrangeData;
import com.telbetra.hct_guide.bean.arrange.ArrangeParamsItem;
import com.telbetra.hct_guide.bean.arrange.ArrangeSaveResult;
import com.telbetra.hct_guide.bean.arrange.BaseArrange;
import com.telbetra.hct_guide.bean.arrange.HotelArrange;
import com.telbetra.hct_guide.bean.arrange.InsuranceArrange;
import com.telbetra.hct_guide.bean.arrange.RestaurantArrange;
import com.telbetra.hct_guide.bean.arrange.ScenicArrange;
import com.telbetra.hct_guide.bean.arrange.SelfCompanyArrange;
import com.telbetra.hct_guide.bean.arrange.ShopArrange;
import com.telbetra.hct_guide.bean.arrange.TransportCompanyArrange;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.telbetra.hct_guide.network.response.Response;
import com.telbetra.hct_guide.network.response.SingleDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;

import java.util.ArrayList;
import java.util.List;

class TripPlanArrangeActivity$4 implements TaskListener {
    final TripPlanArrangeActivity activity;
    /**
     * arrange decides how the reply is parsed and which broadcasts go out. item is the entry
     * recorded in the results.
     */
    private final BaseArrange arrange;
    private final ArrangeParamsItem item;

    TripPlanArrangeActivity$4(TripPlanArrangeActivity activity, BaseArrange arrange, ArrangeParamsItem item) {
        this.activity = activity;
        this.arrange = arrange;
        this.item = item;
    }

    @Override
    public void onCancel(HttpTask task) {
    }

    @Override
    public void onFailure(HttpTask task, String message) {
        // Transport failures are recorded with status 0, so they appear in saveResults alongside
        // replies the server rejected.
        this.activity.saveResults.add(new ArrangeSaveResult(0, message, this.item));
    }

    @Override
    public void onFinish(HttpTask task) {
        CommonUtils.dismissLoading();
        this.activity.saveTask = null;
        // The index is advanced before it is compared. With submitCount 3: finishing index 0
        // submits item 1, finishing 1 submits item 2, and finishing 2 makes submitIndex 3, which
        // calls onAllSaved.
        this.activity.submitIndex++;
        // submit the next pending item, or finish once all have been sent
        if (this.activity.submitIndex < this.activity.submitCount) {
            this.activity.submitItem((ArrangeParamsItem) this.activity.submitItems.get(this.activity.submitIndex));
            return;
        }
        this.activity.onAllSaved();
    }

    @Override
    public void onStart(HttpTask task) {
        CommonUtils.showLoading(this.activity.context);
    }

    @Override
    public void onSuccess(HttpTask task, String json) {
        Response response = Response.parse(json);
        if (ErrorChecker.checkResponse(this.activity.activity, response, false)) {
            // Types 1 to 7 each parse the same json again as a single record of the matching
            // arrange class and store it as a one-element list on arrangeData. For example, type 5
            // parses a ScenicArrange into setScenicOrderList.
            ArrangeData arrangeData = new ArrangeData();
            if (this.arrange.getArrangeType() == 1) {
                List<HotelArrange> list = new ArrayList<>();
                list.add((HotelArrange) SingleDataResponse.parse(json, HotelArrange.class).data);
                arrangeData.setHotelOrderList(list);
            }
            if (this.arrange.getArrangeType() == 2) {
                List<RestaurantArrange> list = new ArrayList<>();
                list.add((RestaurantArrange) SingleDataResponse.parse(json, RestaurantArrange.class).data);
                arrangeData.setRestaurantOrderList(list);
            }
            if (this.arrange.getArrangeType() == 3) {
                List<ShopArrange> list = new ArrayList<>();
                list.add((ShopArrange) SingleDataResponse.parse(json, ShopArrange.class).data);
                arrangeData.setShopOrderList(list);
            }
            if (this.arrange.getArrangeType() == 4) {
                List<SelfCompanyArrange> list = new ArrayList<>();
                list.add((SelfCompanyArrange) SingleDataResponse.parse(json, SelfCompanyArrange.class).data);
                arrangeData.setSelfCompanyOrderList(list);
            }
            if (this.arrange.getArrangeType() == 5) {
                List<ScenicArrange> list = new ArrayList<>();
                list.add((ScenicArrange) SingleDataResponse.parse(json, ScenicArrange.class).data);
                arrangeData.setScenicOrderList(list);
            }
            if (this.arrange.getArrangeType() == 6) {
                List<TransportCompanyArrange> list = new ArrayList<>();
                list.add((TransportCompanyArrange) SingleDataResponse.parse(json, TransportCompanyArrange.class).data);
                arrangeData.setTransportCompanyOrderList(list);
            }
            if (this.arrange.getArrangeType() == 7) {
                List<InsuranceArrange> list = new ArrayList<>();
                list.add((InsuranceArrange) SingleDataResponse.parse(json, InsuranceArrange.class).data);
                arrangeData.setInsuranceOrderList(list);
            }
            // Types 8 to 10 hand the raw json to app.addArrangeResponse instead of building a
            // typed list.
            if (this.arrange.getArrangeType() == 8) {
                this.activity.app.addArrangeResponse(json);
            }
            if (this.arrange.getArrangeType() == 9) {
                this.activity.app.addArrangeResponse(json);
            }
            if (this.arrange.getArrangeType() == 10) {
                this.activity.app.addArrangeResponse(json);
            }
            if (arrangeData != null) {
                this.activity.app.addArrangeData(arrangeData);
            }
            // These four refresh broadcasts go out for every successful save.
            this.activity.sendBroadcast(new Intent("ADD_ARRANGE_LIST"));
            this.activity.sendBroadcast(new Intent("REFRESH_ARRANGE_LIST"));
            this.activity.sendBroadcast(new Intent("REFRESH_SCHEDULE"));
            this.activity.sendBroadcast(new Intent("REFRESH_TRIPPLAN_FINANCIAL_STATISTICS"));
            // Only types 3 and 4 also send REFRESH_HOME.
            if ((this.arrange.getArrangeType() == 3) || (this.arrange.getArrangeType() == 4)) {
                this.activity.sendBroadcast(new Intent("REFRESH_HOME"));
            }
            // Only successful items enter savedItems. TripPlanArrangeActivity$5 later uses that
            // list to take them off screen.
            this.activity.savedItems.add(this.item);
            this.activity.saveResults.add(new ArrangeSaveResult(1, response.message, this.item));
            return;
        }
        // A reply that checkResponse rejects is stored with status 0 and the server's message.
        this.activity.saveResults.add(new ArrangeSaveResult(0, response.message, this.item));
    }
}
