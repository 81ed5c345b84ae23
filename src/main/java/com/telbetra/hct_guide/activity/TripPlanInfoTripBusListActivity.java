/*
 * Shows the drivers and buses of the current trip plan, using the same two-pass load as the
 * tourist list. loadData fetches in the non-network mode, and the first onFinish chains
 * refresh(true), which reaches the network when a connection exists. Each fetch posts the token
 * and the trip plan id to TRIP_BUS_LIST and hands the parsed TripBus records straight to the
 * adapter. The request field keeps only one fetch in flight, and firstLoad hides the errors of the
 * first pass. Tapping a bus whose driver has a mobile number opens a popup with the driver's name
 * and number.
 */
package com.telbetra.hct_guide.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.adapter.TripBusAdapter;
import com.telbetra.hct_guide.bean.TripBus;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.ListDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.widget.TopBar;
import com.alrofen.playtrip2_guide.R;

import java.util.List;

/**
 * <pre>
 * 行程详情模块---->
 * 司机&车--->
 * 列表界面
 * </pre>
 */
public class TripPlanInfoTripBusListActivity extends BaseActivity
		implements AdapterView.OnItemClickListener {

	private TopBar topBar;
	SwipeRefreshLayout swipeRefresh;
	private ListView listView;
	private TripBusAdapter adapter;

	/**
	 * Set while a fetch runs. fetchList skips new fetches until onFinish clears it, so a pull
	 * during a fetch is dropped.
	 */
	HttpTask request;
	/**
	 * True until the first fetch finishes. It silences failures and makes that finish chain the
	 * network refresh.
	 */
	boolean firstLoad = true;

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tripplan_info_tripbus_list;
	}

	@Override
	protected void initViews() {
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setTitleText("司机&车");
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
		swipeRefresh.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		listView = (ListView) findViewById(R.id.tripplan_bus_list);
		adapter = new TripBusAdapter(context);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		topBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull asks for network data. Without a connection, refresh fetches in the other
				// mode and shows a toast.
				refresh(true);
			}
		});
		listView.setOnItemClickListener(this);
	}

	/**
	 * 刷新
	 * 
	 * @param isNetworkAvailable
	 *            是否从网络获取
	 */
	final void refresh(boolean isNetworkAvailable) {
		// With false, the fetch always uses mode 3. With true, it uses mode 0 only if NetworkUtils
		// reports a connection.
		if (isNetworkAvailable) {
			if (NetworkUtils.isNetworkAvailable(activity)) {
				fetchList(true);
			} else {
				fetchList(false);
				CommonUtils.showToast(activity, "暂无网络连接", 0, true);
			}
		} else {
			fetchList(false);
		}
	}

	/**
	 * 获取列表显示的数据
	 * 
	 * @param isNetworkAvailable
	 *            是否从网络获取
	 */
	private void fetchList(final boolean isNetworkAvailable) {
		if (request == null) {
			request = HttpTask
					.newInstance(context, ApiConstants.TRIP_BUS_LIST)
					.addParam("token", app.token)
					.addParam("planGuideReimbId",
							app.tripPlan.getId() + "");
			// The mode is 0 when isNetworkAvailable is true and 3 otherwise.
			request.executeWithMode(new TaskListener() {

				@Override
				public void onStart(HttpTask task) {
					swipeRefresh.setRefreshing(true);
				}

				@Override
				public void onSuccess(HttpTask task, String json) {
					ListDataResponse response = ListDataResponse.parse(json,
							TripBus.class);
					if (ErrorChecker.checkResponse(activity, response)) {
						List<TripBus> list = response.data;
						showBuses(list);
					}
				}

				@Override
				public void onFailure(HttpTask task, String message) {
					// A failure of the first pass stays silent, because the chained refresh
					// follows it.
					if (!firstLoad) {
						ErrorChecker.showError(activity, message);
					}
				}

				@Override
				public void onFinish(HttpTask task) {
					swipeRefresh.setRefreshing(false);
					// The guard must be cleared before the chained refresh, or fetchList would
					// skip the second request.
					request = null;
					// Only the first, non-network pass chains refresh(true). Clearing firstLoad
					// afterwards keeps later finishes from chaining again.
					if (firstLoad && !isNetworkAvailable) {
						refresh(true);
					}
					firstLoad = false;
				}

				@Override
				public void onCancel(HttpTask task) {
				}
			}, isNetworkAvailable ? 0 : 3);
		}
	}

	/** 展示 */
	private void showBuses(List<TripBus> buses) {
		if (buses != null) {
			// The parsed list becomes the adapter's list without any copying here. A null list
			// keeps the old rows.
			adapter.busList = buses;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 检查是否有联系方式，如果有则弹出选择框
		TripBus tripBus = adapter.getTripBus(position);
		// Every row is a bus, so the only check is for a non-empty driver mobile number.
		if (!TextUtils.isEmpty(tripBus.getDriverMobileNumber())) {
			CommonUtils.showPopupWithText(context, view,
					tripBus.getDriverName(), tripBus.getDriverMobileNumber());
		}
	}

	@Override
	protected void loadData() {
		// The first load uses the non-network mode, and the first onFinish follows it up with
		// refresh(true).
		refresh(false);
	}
}
