/*
 * Handles a request whose reply is parsed as a Contract. On success the contract's price is
 * written into the form item keyed price. No loading dialog is shown, and onFinish clears the
 * activity's availableDateRequest field.
 */
package com.telbetra.hct_guide.activity;

import com.telbetra.hct_guide.bean.arrange.Contract;
import com.telbetra.hct_guide.network.ApiRequest;
import com.telbetra.hct_guide.network.NetworkCallback;
import com.telbetra.hct_guide.network.response.SingleDataResponse;
import com.telbetra.hct_guide.util.ResponseChecker;

class TripPlanArrangeDetailActivity$12 implements NetworkCallback {
	
	final TripPlanArrangeDetailActivity activity;
	
	TripPlanArrangeDetailActivity$12(TripPlanArrangeDetailActivity outer) {
		activity = outer;
	}

	public void onStart(ApiRequest request) {
	}

	public void onSuccess(ApiRequest request, String response) {
		SingleDataResponse singledataresponse = SingleDataResponse
				.parse(response, Contract.class);
		// When the success check fails, the price item keeps whatever value it already had and
		// nothing else on the form changes.
		if (ResponseChecker.isSuccess(activity.context, singledataresponse))
			activity.setItemValue("price",
					((Contract) singledataresponse.data).getPrice());
	}

	public void onFinish(ApiRequest request) {
		activity.availableDateRequest = null;
	}

	@SuppressWarnings("unused")
	public void onFailure(ApiRequest request, String response) {
		ResponseChecker.handleError(activity.context, response);
	}

	public void onCancel(ApiRequest request) {
	}
}
