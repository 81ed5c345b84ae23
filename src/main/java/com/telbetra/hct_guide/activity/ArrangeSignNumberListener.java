/*
 * Handles the reply to a sign-number list request made from TripPlanArrangeActivity, showing a
 * loading indicator for the life of the request and then opening SysDictionaryActivity as a
 * picker. The reply is parsed as a list of SignNumber and turned into display strings, and the
 * user's choice returns to the activity through startActivityForResult with request code 6.
 */
package com.telbetra.hct_guide.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.telbetra.hct_guide.bean.arrange.SignNumber;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.ListDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;

import java.util.ArrayList;
import java.util.Iterator;

class ArrangeSignNumberListener implements TaskListener {
    final TripPlanArrangeActivity activity;

    ArrangeSignNumberListener(TripPlanArrangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(HttpTask task) {
    }

    @Override
    public void onFailure(HttpTask task, String message) {
        ErrorChecker.showError(this.activity.activity, message);
    }

    @Override
    public void onFinish(HttpTask task) {
        // When the request ends, the activity's sheetRequest reference is dropped and the loading
        // indicator shown in onStart is hidden.
        this.activity.sheetRequest = null;
        CommonUtils.dismissLoading();
    }

    @Override
    public void onStart(HttpTask task) {
        CommonUtils.showLoading(this.activity.context);
    }

    @Override
    public void onSuccess(HttpTask task, String json) {
        ListDataResponse response = ListDataResponse.parse(json, SignNumber.class);
        if ((ErrorChecker.checkResponse(this.activity.activity, response)) && (response.data != null)) {
            // The method stops only when the server list is empty and the main item's signNumber
            // text is also empty. If a number is already filled in, the picker still opens with
            // only the clear entry, so that number can be removed.
            if ((response.data.size() == 0) && (TextUtils.isEmpty(this.activity.getItemText(this.activity.mainItem.getItemList(), "signNumber")))) {
                CommonUtils.showToast(this.activity.context, "无可用的签单号", 1);
                return;
            }
            ArrayList<String> names = new ArrayList<>();
            // Entry 0 is always the clear option, so server numbers start at index 1. For a reply
            // [A, B] the picker list is [清空, A, B].
            names.add("清空");
            Iterator iterator = response.data.iterator();
            while (iterator.hasNext()) {
                SignNumber signNumber = (SignNumber) iterator.next();
                names.add(signNumber.getSignNumber());
            }
            Intent intent = new Intent(this.activity.activity, SysDictionaryActivity.class);
            intent.putExtra("title", "签单号");
            intent.putExtra("data", names);
            this.activity.startActivityForResult(intent, 6);
        }
    }
}
