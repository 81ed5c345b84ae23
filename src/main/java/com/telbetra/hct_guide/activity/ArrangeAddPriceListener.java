/*
 * Handles the price request. A successful reply parsed as a Contract has its price written through
 * setItemValueByKey under the key "price", and a failed one is shown through ErrorChecker.
 */
package com.telbetra.hct_guide.activity;

import com.telbetra.hct_guide.bean.arrange.Contract;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.util.ErrorChecker;

class ArrangeAddPriceListener implements TaskListener {

	final TripPlanArrangeAddActivity activity;

	ArrangeAddPriceListener(TripPlanArrangeAddActivity tripplanarrangeaddactivity) {
		activity = tripplanarrangeaddactivity;
	}

	@Override
	public void onStart(HttpTask httptask) {
	}

	@Override
	public void onSuccess(HttpTask httptask, String s) {
		SingleDataResponse singledataresponse;
		if (ErrorChecker.checkResponse(activity.activity, singledataresponse = SingleDataResponse.parse(s, Contract.class))) {
			activity.setItemValueByKey("price", ((Contract) singledataresponse.data).getPrice());
			return;
		}
	}

	@Override
	public void onFinish(HttpTask httptask) {
		// onFinish is reached after success or failure alike, so orderListRequest is null once
		// this request ends.
		activity.orderListRequest = null;
	}

	@Override
	public void onFailure(HttpTask httptask, String s) {
		ErrorChecker.showError(activity.activity, s);
	}

	@Override
	public void onCancel(HttpTask httptask) {
	}
}
