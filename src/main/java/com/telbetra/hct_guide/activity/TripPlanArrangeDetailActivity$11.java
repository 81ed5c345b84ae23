/*
 * Handles a request whose reply is parsed as a Contract. On success the contract's free count is
 * written through setItemValue into the form item keyed freeCount. No loading dialog is shown, and
 * onFinish clears the activity's priceRequest field.
 */
package com.telbetra.hct_guide.activity;

import com.telbetra.hct_guide.bean.arrange.Contract;
import com.telbetra.hct_guide.network.ApiRequest;
import com.telbetra.hct_guide.network.NetworkCallback;
import com.telbetra.hct_guide.network.response.SingleDataResponse;
import com.telbetra.hct_guide.util.ResponseChecker;

class TripPlanArrangeDetailActivity$11 implements NetworkCallback {
	
	final TripPlanArrangeDetailActivity activity;
	
	TripPlanArrangeDetailActivity$11(TripPlanArrangeDetailActivity outer) {
		activity = outer;
	}

	public void onStart(ApiRequest request) {
	}

	public void onSuccess(ApiRequest request, String response) {
		SingleDataResponse singledataresponse = SingleDataResponse
				.parse(response, Contract.class);
		// When the success check fails, freeCount is left untouched; errors that arrive through
		// onFailure go to ResponseChecker.handleError instead.
		if (ResponseChecker.isSuccess(activity.context, singledataresponse))
			activity.setItemValue("freeCount",
					((Contract) singledataresponse.data).getFreeCount());
	}

	public void onFinish(ApiRequest request) {
		activity.priceRequest = null;
	}

	@SuppressWarnings("unused")
	public void onFailure(ApiRequest request, String response) {
		ResponseChecker.handleError(activity.context, response);
	}

	public void onCancel(ApiRequest request) {
	}
}
