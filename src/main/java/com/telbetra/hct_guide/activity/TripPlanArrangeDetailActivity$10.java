/*
 * Handles the network request that deletes one saved goods entry from a shop arrangement. The
 * goods object is captured at construction. On a successful reply its entry is taken out of the
 * adapter's list, the list is redrawn, and four refresh broadcasts are sent so other screens can
 * reload. A loading dialog spans the call, shown in onStart and hidden in onFinish.
 */
package com.telbetra.hct_guide.activity;

import android.content.Intent;

import com.telbetra.hct_guide.bean.arrange.ShopArrange;
import com.telbetra.hct_guide.network.ApiRequest;
import com.telbetra.hct_guide.network.NetworkCallback;
import com.telbetra.hct_guide.network.response.Response;
import com.telbetra.hct_guide.util.AppUtils;
import com.telbetra.hct_guide.util.ResponseChecker;

class TripPlanArrangeDetailActivity$10 implements NetworkCallback {
	
	final TripPlanArrangeDetailActivity activity;
	
	private final ShopArrange.Goods goods;
	
	TripPlanArrangeDetailActivity$10(TripPlanArrangeDetailActivity outer, ShopArrange.Goods item) {
		activity = outer;
		goods = item;
	}

	public void onStart(ApiRequest request) {
		AppUtils.showLoading(activity.dialogHost);
	}

	@SuppressWarnings("unused")
	public void onSuccess(ApiRequest request, String response) {
		Response result = Response.parse(response);
		if (ResponseChecker.isSuccess(activity.context, result)) {
			AppUtils.showToast(activity.dialogHost, result.message, 0);
			// List.remove(Object) drops only the first element equal to goods, and does nothing if
			// no element is equal.
			activity.goodsAdapter.shopArrange.getShopGoodsOrderList().remove(goods);
			activity.goodsAdapter.notifyDataSetChanged();
			
			Intent intent = new Intent("REFRESH_ARRANGE_LIST");
			activity.sendBroadcast(intent);
			intent = new Intent("REFRESH_SCHEDULE");
			activity.sendBroadcast(intent);
			intent = new Intent("REFRESH_TRIPPLAN_FINANCIAL_STATISTICS");
			activity.sendBroadcast(intent);
			intent = new Intent("REFRESH_HOME");
			activity.sendBroadcast(intent);
		}
	}

	public void onFinish(ApiRequest request) {
		AppUtils.dismissLoading();
		// Clears the activity's handle to the delete request after the dialog is dismissed.
		activity.deleteGoodsRequest = null;
	}

	@SuppressWarnings("unused")
	public void onFailure(ApiRequest request, String response) {
		ResponseChecker.handleError(activity.context, response);
	}

	public void onCancel(ApiRequest request) {
	}
}
