/*
 * Fetches the sign number for the chosen resource while a loading indicator is up: onStart shows
 * it, and onFinish dismisses it and clears resourceRequest. A successful reply parsed as
 * SignNumber is written to the "signNumber" field only when that field exists among the resource
 * items and already has a view. Otherwise the value is dropped without error.
 */
package com.telbetra.hct_guide.activity;

import com.telbetra.hct_guide.bean.arrange.ArrangeParamsItem;
import com.telbetra.hct_guide.bean.arrange.SignNumber;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;

class ArrangeAddResourceDetailListener implements TaskListener {

	final TripPlanArrangeAddActivity activity;

	ArrangeAddResourceDetailListener(TripPlanArrangeAddActivity tripplanarrangeaddactivity) {
		activity = tripplanarrangeaddactivity;
	}

	@Override
	public void onStart(HttpTask httptask) {
		CommonUtils.showLoading(activity.context);
	}

	@Override
	public void onSuccess(HttpTask httptask, String s) {
		SingleDataResponse singledataresponse = SingleDataResponse.parse(s, com.telbetra.hct_guide.bean.arrange.SignNumber.class);
		ArrangeParamsItem arrangeparamsitem;
		// Each check short-circuits, so null data, a missing signNumber item or an item without a
		// view skips the update instead of throwing.
		if (ErrorChecker.checkResponse(activity.activity, singledataresponse) && singledataresponse.data != null && (arrangeparamsitem = activity.findResourceItem("signNumber")) != null && arrangeparamsitem.getItemView() != null) {
			activity.setItemValueByKey("signNumber", ((SignNumber) singledataresponse.data).getSignNumber());
		}
	}

	@Override
	public void onFinish(HttpTask httptask) {
		activity.resourceRequest = null;
		CommonUtils.dismissLoading();
	}

	@Override
	public void onFailure(HttpTask httptask, String s) {
		ErrorChecker.showError(activity.activity, s);
	}

	@Override
	public void onCancel(HttpTask httptask) {
	}
}
