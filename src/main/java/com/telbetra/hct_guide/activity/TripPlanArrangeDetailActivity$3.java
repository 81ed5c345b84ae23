/*
 * Handles a request that loads the customer order list. On success the list replaces the
 * activity's customerOrders and showCustomerOrderPicker is called. A loading dialog spans the
 * call, and onFinish clears the activity's guideImageRequest field.
 */
package com.telbetra.hct_guide.activity;

import com.telbetra.hct_guide.bean.CustomerOrder;
import com.telbetra.hct_guide.network.ApiRequest;
import com.telbetra.hct_guide.network.NetworkCallback;
import com.telbetra.hct_guide.network.response.ListDataResponse;
import com.telbetra.hct_guide.util.AppUtils;
import com.telbetra.hct_guide.util.ResponseChecker;

class TripPlanArrangeDetailActivity$3 implements NetworkCallback {
	
	final TripPlanArrangeDetailActivity activity;
	
	TripPlanArrangeDetailActivity$3(TripPlanArrangeDetailActivity outer) {
		activity = outer;
	}

	public void onStart(ApiRequest request) {
		AppUtils.showLoading(activity.dialogHost);
	}

	public void onSuccess(ApiRequest request, String response) {
		ListDataResponse listdataresponse = ListDataResponse
				.parse(response, CustomerOrder.class);
		if (ResponseChecker.isSuccess(activity.context, listdataresponse)) {
			// The list is stored before showCustomerOrderPicker runs; unlike the sign-number
			// replies, a null data list is passed on without a check.
			activity.customerOrders = listdataresponse.data;
			activity.showCustomerOrderPicker();
		}
	}

	public void onFinish(ApiRequest request) {
		activity.guideImageRequest = null;
		AppUtils.dismissLoading();
	}

	@SuppressWarnings("unused")
	public void onFailure(ApiRequest request, String response) {
		ResponseChecker.handleError(activity.context, response);
	}

	public void onCancel(ApiRequest request) {
	}
}
