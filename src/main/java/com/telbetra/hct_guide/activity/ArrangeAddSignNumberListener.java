/*
 * Handles the sign-number lookup for TripPlanArrangeAddActivity. It shows loading on start. A
 * valid, non-empty result becomes a string list with one fixed first entry followed by every sign
 * number, which is sent to the dictionary picker. onFinish clears sheetRequest and dismisses the
 * loading.
 */
package com.telbetra.hct_guide.activity;

import android.content.Intent;

import com.telbetra.hct_guide.bean.arrange.SignNumber;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.ListDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Callback for the sign-number lookup. A non-empty result opens SysDictionaryActivity with request
 * code 6.
 */
class ArrangeAddSignNumberListener implements TaskListener {

	final TripPlanArrangeAddActivity activity;

	ArrangeAddSignNumberListener(TripPlanArrangeAddActivity tripplanarrangeaddactivity) {
		activity = tripplanarrangeaddactivity;
	}

	@Override
	public void onStart(HttpTask httptask) {
		CommonUtils.showLoading(activity.context);
	}

	@Override
	public void onSuccess(HttpTask httptask, String s) {
		// Parsed before the check because ErrorChecker inspects the parsed response.
		ListDataResponse listdataresponse = ListDataResponse.parse(s, com.telbetra.hct_guide.bean.arrange.SignNumber.class);
		if (ErrorChecker.checkResponse(activity.activity, listdataresponse)) {
			// Null or empty data shows a toast and returns without opening the picker.
			if (listdataresponse.data == null || listdataresponse.data.size() == 0) {
				CommonUtils.showToast(activity.context, "\u65e0\u53ef\u7528\u7684\u7b7e\u5355\u53f7", 1);
				return;
			}
			// The fixed entry takes index 0, so a picked index i above 0 maps to data index i
			// minus 1; three numbers give four entries.
			Object obj = new ArrayList<>();
			((List) (obj)).add("\u6e05\u7a7a");
			Iterator iterator = listdataresponse.data.iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				SignNumber signnumber = (SignNumber) iterator.next();
				((List) (obj)).add(signnumber.getSignNumber());
			} while (true);
			Intent intent = new Intent(activity.activity, com.telbetra.hct_guide.activity.SysDictionaryActivity.class);
			intent.putExtra("title", "\u7b7e\u5355\u53f7");
			// ArrayList is Serializable, so the whole list travels as a single extra.
			intent.putExtra("data", ((java.io.Serializable) (obj)));
			// Started from the activity, so the pick arrives in that activity's onActivityResult
			// with code 6.
			activity.startActivityForResult(intent, 6);
		}
	}

	@Override
	public void onFinish(HttpTask httptask) {
		// Releases the request reference and hides the loading shown in onStart.
		activity.sheetRequest = null;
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
