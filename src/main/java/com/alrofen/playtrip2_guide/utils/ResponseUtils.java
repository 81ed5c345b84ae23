/*
 * Accepts a parsed Response only when success is 1 and turns failures into short toasts. Fixed
 * fallback texts are used when no message is available.
 */
package com.alrofen.playtrip2_guide.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alrofen.playtrip2_guide.network.parser.Response;
import com.telbetra.hct_guide.util.CommonUtils;

public class ResponseUtils {
	/**
	 * True when the server answered success 1; otherwise, when showMsg is set, its message is shown.
	 */
	public static boolean checkResponse(Context context, Response response, boolean showMsg) {
		if (response != null && response.success == 1) {
			return true;
		}
		if (showMsg) {
			// A null response or an empty message falls back to the fixed text.
			showError(context, response == null || TextUtils.isEmpty(response.message) ? "服务器返回数据有误" : response.message);
		}
		return false;
	}

	public static void showError(Context context, String message) {
		// A null or empty message shows the generic request-failure text.
		CommonUtils.showToast(context, TextUtils.isEmpty(message) ? "网络请求失败" : message, Toast.LENGTH_SHORT);
	}
}
