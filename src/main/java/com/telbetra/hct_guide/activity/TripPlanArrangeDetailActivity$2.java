/*
 * Handles a request whose reply is a single SignNumber. On success it fills the form item keyed
 * signNumber with that number. A loading dialog spans the call, and onFinish clears the activity's
 * resourceDetailRequest field.
 */
package com.telbetra.hct_guide.activity;

import com.telbetra.hct_guide.bean.arrange.ArrangeParamsItem;
import com.telbetra.hct_guide.bean.arrange.SignNumber;
import com.telbetra.hct_guide.network.ApiRequest;
import com.telbetra.hct_guide.network.NetworkCallback;
import com.telbetra.hct_guide.network.response.SingleDataResponse;
import com.telbetra.hct_guide.util.AppUtils;
import com.telbetra.hct_guide.util.ResponseChecker;

class TripPlanArrangeDetailActivity$2 implements NetworkCallback {
	
	final TripPlanArrangeDetailActivity activity;
	
	TripPlanArrangeDetailActivity$2(TripPlanArrangeDetailActivity outer) {
		activity = outer;
	}

	public void onStart(ApiRequest request) {
		AppUtils.showLoading(activity.dialogHost);
	}

	public void onSuccess(ApiRequest request, String response) {
		SingleDataResponse singledataresponse = SingleDataResponse
				.parse(response, SignNumber.class);
		// A successful reply with null data is ignored, so the current sign number stays as it is.
		if (ResponseChecker.isSuccess(activity.context, singledataresponse)
				&& singledataresponse.data != null) {
			ArrangeParamsItem arrangeparamsitem = activity.findParamItem("signNumber");
			// The value is written only when the signNumber item exists and its view has been
			// built; otherwise the fetched number is dropped.
			if (arrangeparamsitem != null && arrangeparamsitem.getItemView() != null)
				activity.setItemValue("signNumber",
						((SignNumber) singledataresponse.data).getSignNumber());
		}
	}

	public void onFinish(ApiRequest request) {
		activity.resourceDetailRequest = null;
		AppUtils.dismissLoading();
	}

	@SuppressWarnings("unused")
	public void onFailure(ApiRequest request, String response) {
		ResponseChecker.handleError(activity.context, response);
	}

	public void onCancel(ApiRequest request) {
	}
}
