/*
 * Handles the reply to one submitted arrangement item and drives the rest of a batch. On success,
 * the reply is parsed according to arrangeType into an ArrangeData that is stored on the app, or
 * it is kept as raw JSON. Broadcasts then tell other screens to refresh. The submitted group is
 * dropped from currentItems and the rest are re-rendered, or the activity finishes when it was the
 * last group. onFinish then advances itemIndex and submits the next pendingItems entry, keeping
 * the loading indicator up until the batch ends.
 */
package com.telbetra.hct_guide.activity;

import android.content.Intent;

import com.telbetra.hct_guide.bean.arrange.ArrangeData;
import com.telbetra.hct_guide.bean.arrange.ArrangeParamsItem;
import com.telbetra.hct_guide.bean.arrange.HotelArrange;
import com.telbetra.hct_guide.bean.arrange.InsuranceArrange;
import com.telbetra.hct_guide.bean.arrange.RestaurantArrange;
import com.telbetra.hct_guide.bean.arrange.ScenicArrange;
import com.telbetra.hct_guide.bean.arrange.SelfCompanyArrange;
import com.telbetra.hct_guide.bean.arrange.ShopArrange;
import com.telbetra.hct_guide.bean.arrange.TransportCompanyArrange;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback for one submitted item. onFinish moves on to the next entry of pendingItems until
 * pendingCount is reached.
 */
class ArrangeAddSubmitListener implements TaskListener {

	final TripPlanArrangeAddActivity activity;
	/**
	 * The group this submission was for; it is removed from currentItems after a successful reply.
	 */
	private final ArrangeParamsItem item;

	ArrangeAddSubmitListener(TripPlanArrangeAddActivity tripplanarrangeaddactivity, ArrangeParamsItem arrangeparamsitem) {
		activity = tripplanarrangeaddactivity;
		item = arrangeparamsitem;
	}

	@Override
	public void onStart(HttpTask httptask) {
		// Shown for every submission in the batch, and dismissed only by the final onFinish.
		CommonUtils.showLoading(activity.context);
	}

	@Override
	public void onSuccess(HttpTask httptask, String s) {
		Response response;
		// Parsed once as a plain Response to check the status and read the message; the typed
		// record is parsed again below according to arrangeType.
		response = Response.parse(s);
		if (!ErrorChecker.checkResponse(activity.activity, response)) {
			return;
		}
		ArrangeData arrangeData = new ArrangeData();
		ArrayList list = null;
		// Types 1 to 7 wrap the single returned record in a one-element list on the matching
		// ArrangeData setter. Types 8 to 10 keep the raw JSON through setTempJson instead.
		if (activity.arrangeType == 1) {
			List<HotelArrange> hotelarrangeArray = new ArrayList<HotelArrange>();
			hotelarrangeArray.add((HotelArrange) SingleDataResponse.parse(s, HotelArrange.class).data);
			arrangeData.setHotelOrderList(hotelarrangeArray);
		}
		if (activity.arrangeType == 2) {
			List<RestaurantArrange> restaurantarrangeArray = new ArrayList<RestaurantArrange>();
			restaurantarrangeArray.add((RestaurantArrange) SingleDataResponse.parse(s, RestaurantArrange.class).data);
			arrangeData.setRestaurantOrderList(restaurantarrangeArray);
		}
		if (activity.arrangeType == 3) {
			List<ShopArrange> shoparrangeArray = new ArrayList<ShopArrange>();
			shoparrangeArray.add((ShopArrange) SingleDataResponse.parse(s, ShopArrange.class).data);
			arrangeData.setShopOrderList(shoparrangeArray);
		}
		if (activity.arrangeType == 4) {
			List<SelfCompanyArrange> selfcompanyarrangeArray = new ArrayList<SelfCompanyArrange>();
			selfcompanyarrangeArray.add((SelfCompanyArrange) SingleDataResponse.parse(s, SelfCompanyArrange.class).data);
			arrangeData.setSelfCompanyOrderList(selfcompanyarrangeArray);
		}
		if (activity.arrangeType == 5) {
			List<ScenicArrange> scenicarrangeArray = new ArrayList<ScenicArrange>();
			scenicarrangeArray.add((ScenicArrange) SingleDataResponse.parse(s, ScenicArrange.class).data);
			arrangeData.setScenicOrderList(scenicarrangeArray);
		}
		if (activity.arrangeType == 6) {
			List<TransportCompanyArrange> transportcompanyarrangeArray = new ArrayList<TransportCompanyArrange>();
			transportcompanyarrangeArray.add((TransportCompanyArrange) SingleDataResponse.parse(s, TransportCompanyArrange.class).data);
			arrangeData.setTransportCompanyOrderList(transportcompanyarrangeArray);
		}
		if (activity.arrangeType == 7) {
			list = new ArrayList<InsuranceArrange>();
			((List) (list)).add((InsuranceArrange) SingleDataResponse.parse(s, InsuranceArrange.class).data);
			arrangeData.setInsuranceOrderList(list);
		}
		if (activity.arrangeType == 8) {
			activity.app.setTempJson(s);
		}
		if (activity.arrangeType == 9) {
			activity.app.setTempJson(s);
		}
		if (activity.arrangeType == 10) {
			activity.app.setTempJson(s);
		}
		if (arrangeData != null) {
			// For types 8 to 10, this stores an ArrangeData with no list set, alongside the temp
			// JSON.
			activity.app.setArrangeData(arrangeData);
		}
		// Sent after setArrangeData and setTempJson, so the app already holds this reply's data
		// when the intent goes out.
		activity.sendBroadcast(new Intent("ADD_ARRANGE_LIST"));
		// The toast text is the server's message taken from the parsed Response.
		CommonUtils.showToast(activity.context, response.message, 1);
		activity.sendBroadcast(new Intent("REFRESH_ARRANGE_LIST"));
		activity.sendBroadcast(new Intent("REFRESH_SCHEDULE"));
		activity.sendBroadcast(new Intent("REFRESH_TRIPPLAN_FINANCIAL_STATISTICS"));
		// Types 3 and 4 also send REFRESH_HOME, on top of the three refresh intents above.
		if (activity.arrangeType == 3 || activity.arrangeType == 4) {
			activity.sendBroadcast(new Intent("REFRESH_HOME"));
		}
		// With more than one group left, for example 3, the submitted group is removed and the
		// remaining 2 are redrawn in groupItemContainer; with one group left, the screen closes
		// instead.
		if (activity.currentItems.size() > 1) {
			activity.currentItems.remove(item);
			activity.renderGroups(activity.groupItemContainer, activity.currentItems);
			return;
		}
		activity.finish();
	}

	@Override
	public void onFinish(HttpTask httptask) {
		// itemIndex counts finished submissions, whether or not they succeeded. For example,
		// pendingCount 3 submits indices 0, 1 and 2, then dismisses the loading.
		activity.submitRequest = null;
		activity.itemIndex = 1 + activity.itemIndex;
		if (activity.itemIndex < activity.pendingCount) {
			// Each submission's onFinish starts the next one, so the batch runs one request at a
			// time, and pendingItems must hold at least pendingCount entries.
			activity.submitReimbursement(activity.pendingItems.get(activity.itemIndex));
			return;
		} else {
			CommonUtils.dismissLoading();
			return;
		}
	}

	@Override
	public void onFailure(HttpTask httptask, String s) {
		ErrorChecker.showError(activity.activity, s);
	}

	@Override
	public void onCancel(HttpTask httptask) {
	}
}
