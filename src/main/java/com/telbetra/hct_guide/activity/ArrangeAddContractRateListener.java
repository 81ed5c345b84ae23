/*
 * Handles the reply to a contract-rate request made for one ArrangeParamsItem group by parsing it
 * as a ContractRate and feeding it into the activity's rebate calculation. For arrangeType 3, the
 * driver and accompany rates are set as extras on that group's driverRebate and accompanyRebate
 * children, and only that group is recalculated. For other types, the rate is stored on the
 * activity and every group in currentItems is recalculated.
 */
package com.telbetra.hct_guide.activity;

import com.telbetra.hct_guide.bean.arrange.ArrangeParamsItem;
import com.telbetra.hct_guide.bean.arrange.ContractRate;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.util.ErrorChecker;

import java.util.Iterator;

class ArrangeAddContractRateListener implements TaskListener {

	final TripPlanArrangeAddActivity activity;
	/**
	 * The group the request was issued for; only the arrangeType 3 branch reads it.
	 */
	private final ArrangeParamsItem item;

	ArrangeAddContractRateListener(TripPlanArrangeAddActivity tripplanarrangeaddactivity,
			ArrangeParamsItem arrangeparamsitem) {
		activity = tripplanarrangeaddactivity;
		item = arrangeparamsitem;
	}

	@Override
	public void onStart(HttpTask httptask) {
	}

	@Override
	public void onSuccess(HttpTask httptask, String s) {
		SingleDataResponse singledataresponse;
		if (ErrorChecker.checkResponse(activity.activity, singledataresponse = SingleDataResponse.parse(s,
				ContractRate.class))) {
			// Returns early, so the shared contractRate field is left unchanged for this type.
			if (activity.arrangeType == 3) {
				ArrangeParamsItem arrangeparamsitem = activity.findItem(item.getItemList(), "driverRebate");
				ArrangeParamsItem arrangeparamsitem1 = activity.findItem(item.getItemList(), "accompanyRebate");
				arrangeparamsitem.setExtra(((ContractRate) singledataresponse.data).getDriverRate());
				arrangeparamsitem1.setExtra(((ContractRate) singledataresponse.data).getAccompanyRate());
				activity.calculateRebates(item);
				return;
			}
			// Set before the loop, so any read of contractRate inside calculateRebates already
			// sees this response.
			activity.contractRate = (ContractRate) singledataresponse.data;
			Iterator iterator = activity.currentItems.iterator();
			do {
				if (!iterator.hasNext())
					break;
				ArrangeParamsItem arrangeparamsitem2 = (ArrangeParamsItem) iterator.next();
				activity.calculateRebates(arrangeparamsitem2);
			} while (true);
		}
	}

	@Override
	public void onFinish(HttpTask httptask) {
	}

	@Override
	public void onFailure(HttpTask httptask, String s) {
		ErrorChecker.showError(activity.activity, s);
	}

	@Override
	public void onCancel(HttpTask httptask) {
	}
}
