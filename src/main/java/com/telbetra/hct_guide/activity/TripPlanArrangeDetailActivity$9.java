/*
 * Handles the reply to the reimbursement submission. On success it shows the server's message,
 * broadcasts refreshes for the arrange list, the schedule and the financial statistics, and then
 * closes the activity. A loading dialog spans the call, and onFinish clears the activity's
 * reimbRequest field.
 */
package com.telbetra.hct_guide.activity;

import android.content.Intent;

import com.telbetra.hct_guide.network.ApiRequest;
import com.telbetra.hct_guide.network.NetworkCallback;
import com.telbetra.hct_guide.network.response.Response;
import com.telbetra.hct_guide.util.AppUtils;
import com.telbetra.hct_guide.util.ResponseChecker;

class TripPlanArrangeDetailActivity$9 implements NetworkCallback {
	
	final TripPlanArrangeDetailActivity activity;
	
	TripPlanArrangeDetailActivity$9(TripPlanArrangeDetailActivity outer) {
		activity = outer;
	}

	public void onStart(ApiRequest request) {
		AppUtils.showLoading(activity.dialogHost);
	}

	@SuppressWarnings("unused")
	public void onSuccess(ApiRequest request, String response) {
		Response result = Response.parse(response);
		if (ResponseChecker.isSuccess(activity.context, result)) {
			AppUtils.showToast(activity.dialogHost, result.message, 0);
			
			Intent intent = new Intent("REFRESH_ARRANGE_LIST");
			activity.sendBroadcast(intent);
			intent = new Intent("REFRESH_SCHEDULE");
			activity.sendBroadcast(intent);
			intent = new Intent("REFRESH_TRIPPLAN_FINANCIAL_STATISTICS");
            activity.sendBroadcast(intent);
            // The home refresh is sent only for arrange types 3 and 4; a type 1 or 2 arrangement,
            // for example, skips it.
            if (activity.arrange.getArrangeType() == 3 || activity.arrange.getArrangeType() == 4) {
            	intent = new Intent("REFRESH_HOME");
                activity.sendBroadcast(intent);
            }
			// finish runs only after every broadcast has been sent; on a failed reply the activity
			// stays open.
			activity.finish();
		}
	}

	public void onFinish(ApiRequest request) {
		AppUtils.dismissLoading();
		activity.reimbRequest = null;
	}

	@SuppressWarnings("unused")
	public void onFailure(ApiRequest request, String response) {
		ResponseChecker.handleError(activity.context, response);
	}

	public void onCancel(ApiRequest request) {
	}
}
