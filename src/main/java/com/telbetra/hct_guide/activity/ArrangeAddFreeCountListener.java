/*
 * Handles the free-count request. A successful reply parsed as a Contract has getFreeCount()
 * written into the "freeCount" field of the first group in currentItems, and a failure is shown
 * through ErrorChecker. onFinish clears countPriceRequest, so the field is null again once the
 * request ends.
 */
package com.telbetra.hct_guide.activity;

import com.telbetra.hct_guide.bean.arrange.Contract;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.util.ErrorChecker;

class ArrangeAddFreeCountListener implements TaskListener {

	final TripPlanArrangeAddActivity activity;

	ArrangeAddFreeCountListener(TripPlanArrangeAddActivity tripplanarrangeaddactivity) {
		activity = tripplanarrangeaddactivity;
	}

	@Override
	public void onStart(HttpTask httptask) {
	}

	@Override
	public void onSuccess(HttpTask httptask, String s) {
		SingleDataResponse singledataresponse;
		if (ErrorChecker.checkResponse(activity.activity, singledataresponse = SingleDataResponse.parse(s, Contract.class))) {
			// Only index 0 is updated, so currentItems must be non-empty here, and any other
			// groups keep their value.
			activity.setItemValue(activity.currentItems.get(0), "freeCount", ((Contract) singledataresponse.data).getFreeCount());
			return;
		}
	}

	@Override
	public void onFinish(HttpTask httptask) {
		activity.countPriceRequest = null;
	}

	@Override
	public void onFailure(HttpTask httptask, String s) {
		ErrorChecker.showError(activity.activity, s);
	}

	@Override
	public void onCancel(HttpTask httptask) {
	}
}
