/*
 * Handles the request that loads available sign numbers and turns the reply into a choice list for
 * SysDictionaryActivity, which is started for result with request code 6. A loading dialog spans
 * the call. If the server returns no numbers and the form has no current sign number, a toast is
 * shown instead of the picker.
 */
package com.telbetra.hct_guide.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.telbetra.hct_guide.bean.arrange.SignNumber;
import com.telbetra.hct_guide.network.ApiRequest;
import com.telbetra.hct_guide.network.NetworkCallback;
import com.telbetra.hct_guide.network.response.ListDataResponse;
import com.telbetra.hct_guide.util.AppUtils;
import com.telbetra.hct_guide.util.ResponseChecker;

import java.util.ArrayList;
import java.util.Iterator;

class TripPlanArrangeDetailActivity$13 implements NetworkCallback {
	
	final TripPlanArrangeDetailActivity activity;
	
	TripPlanArrangeDetailActivity$13(TripPlanArrangeDetailActivity outer) {
		activity = outer;
	}

	public void onStart(ApiRequest request) {
		AppUtils.showLoading(activity.dialogHost);
	}

	public void onSuccess(ApiRequest request, String response) {
		ListDataResponse listdataresponse = ListDataResponse
				.parse(response, SignNumber.class);
		if (ResponseChecker.isSuccess(activity.context, listdataresponse)
				&& listdataresponse.data != null) {
			// An empty reply while a sign number is already filled still opens the picker, holding
			// only the clearing entry, so the user can remove that number.
			if (listdataresponse.data.size() == 0 && TextUtils.isEmpty(activity.getParamValue("signNumber")))
				AppUtils.showToast(activity.dialogHost, "无可用的签单号", 0);
			else {
				// The first entry lets the user clear the current sign number
				ArrayList<String> arraylist = new ArrayList<String>();
				arraylist.add("清空");
				SignNumber signnumber;
				// The update clause appends after each body step, so the numbers keep the server's
				// order: a reply of A and B yields the clearing entry, then A, then B.
				for(Iterator iterator = listdataresponse.data.iterator(); iterator.hasNext(); arraylist.add(signnumber.getSignNumber()))
					signnumber = (SignNumber) iterator.next();

				Intent intent = new Intent(activity.context,
						SysDictionaryActivity.class);
				intent.putExtra("title", "签单号");
				intent.putExtra("data", arraylist);
				activity.startActivityForResult(intent, 6);
			}
		}
	}

	public void onFinish(ApiRequest request) {
		activity.sheetTypeRequest = null;
		AppUtils.dismissLoading();
	}

	@SuppressWarnings("unused")
	public void onFailure(ApiRequest request, String response) {
		ResponseChecker.handleError(activity.context, response);
	}

	public void onCancel(ApiRequest request) {
	}
}
