/*
 * Turns a parsed reply into a yes/no result and, on failure, optionally toasts the server's
 * message.
 */
package com.telbetra.hct_guide.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alrofen.playtrip2_guide.network.parser.Response;

/**
 * Checks a parsed server reply ({success, message}); success 1 is ok, anything else shows the server's message.
 */
public class ErrorChecker {
    public static boolean checkResponse(Activity activity, Response response) {
        return checkResponse(activity, response, true);
    }

    public static boolean checkResponse(Activity activity, Response response, boolean showMsg) {
        // A null reply counts as a failure.
        if (response != null && response.success == 1) {
            return true;
        }
        if (showMsg) {
            showError(activity, response == null ? null : response.message);
        }
        return false;
    }

    public static void showError(Activity activity, String message) {
        // A null or empty message falls back to a generic failure text.
        CommonUtils.showToast(activity, TextUtils.isEmpty(message) ? "请求失败" : message, Toast.LENGTH_SHORT);
    }
}
