/*
 * Shows the tourist list of the current trip plan. loadData starts a fetch in the non-network
 * mode, and when that first fetch finishes, onFinish chains refresh(true), which goes to the
 * network if a connection exists. Each fetch posts the token and the trip plan id to TOURISTS_LIST
 * and parses the reply as TouristsGroup records. showGroups then flattens those records into
 * header rows and tourist rows for the adapter. The request field allows only one fetch at a time,
 * and firstLoad hides errors and triggers the chained refresh during the first pass.
 */
package com.telbetra.hct_guide.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.adapter.TouristsGroupAdapter;
import com.telbetra.hct_guide.bean.TouristsGroup;
import com.telbetra.hct_guide.bean.TouristsGroup.Tourists;
import com.telbetra.hct_guide.bean.TouristsGroupItem;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.ListDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.widget.TopBar;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 行程详情模块---->
 * 游客名单--->
 * 列表界面
 * </pre>
 */
public class TripPlanInfoTouristsListActivity extends BaseActivity
		implements AdapterView.OnItemClickListener {

	private TopBar topBar;
	SwipeRefreshLayout swipeRefresh;
	private ListView listView;
	private TouristsGroupAdapter adapter;

	/**
	 * Non-null while a list fetch runs. fetchList does nothing while it is set, so a
	 * pull-to-refresh during a fetch is dropped, and onFinish clears it.
	 */
	HttpTask request;
	/**
	 * True until the first fetch finishes. While it is true, failures are not shown and the finish
	 * starts the network refresh.
	 */
	boolean firstLoad = true;

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tripplan_info_tourists_list;
	}

	@Override
	protected void initViews() {
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setTitleText("游客名单");
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
		swipeRefresh.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		listView = (ListView) findViewById(R.id.tripplan_tourists_list);
		adapter = new TouristsGroupAdapter(context);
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
				// A pull-to-refresh asks for network data. Without a connection, refresh falls
				// back to the other mode and shows a toast.
				refresh(true);
			}
		});
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void loadData() {
		// The first load uses the non-network mode, and onFinish follows it up with refresh(true).
		refresh(false);
	}

	/**
	 * 刷新
	 * 
	 * @param isNetworkAvailable
	 *            是否从网络获取
	 */
	final void refresh(boolean isNetworkAvailable) {
		// With false, the fetch always runs in mode 3. With true, it runs in mode 0 only when
		// NetworkUtils reports a connection.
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
					.newInstance(context, ApiConstants.TOURISTS_LIST)
					.addParam("token", app.token)
					.addParam("planGuideReimbId",
							app.tripPlan.getId() + "");
			// The flag picks the mode passed here: 0 when isNetworkAvailable is true, 3 otherwise.
			request.executeWithMode(new TaskListener() {

				@Override
				public void onStart(HttpTask task) {
					swipeRefresh.setRefreshing(true);
				}

				@Override
				public void onSuccess(HttpTask task, String json) {
					ListDataResponse response = ListDataResponse.parse(json,
							TouristsGroup.class);
					if (ErrorChecker.checkResponse(activity, response)) {
						List<TouristsGroup> list = response.data;
						showGroups(list);
					}
				}

				@Override
				public void onFailure(HttpTask task, String message) {
					// Errors of the first pass are swallowed, since the chained network refresh
					// runs after it anyway.
					if (!firstLoad) {
						ErrorChecker.showError(activity, message);
					}
				}

				@Override
				public void onFinish(HttpTask task) {
					swipeRefresh.setRefreshing(false);
					// Cleared before the chained refresh so that the null guard in fetchList lets
					// the second request start.
					request = null;
					// Only the first pass, and only if it ran in the non-network mode, chains
					// refresh(true). firstLoad is cleared afterwards so that later finishes stop
					// here.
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

	/** 展示分组信息 */
	private void showGroups(List<TouristsGroup> groups) {
		if (groups != null) {
			ArrayList<TouristsGroupItem> items = new ArrayList<TouristsGroupItem>();
			for (int i = 0; i < groups.size(); i++) {
				TouristsGroup touristsGroup = groups.get(i);
				// 分组
				TouristsGroupItem item = new TouristsGroupItem();
				// Type 0 marks a group header and type 1 a tourist row. For example, two groups
				// with 3 and 1 members give six rows: header, 3 tourists, header, 1 tourist.
				item.setType(0);
				// The header name is picked by the group's position, so the number of groups must
				// stay within the length of GROUP_NAMES.
				item.setGroupName(TouristsGroupItem.GROUP_NAMES[i]);
				item.setAdultCount(touristsGroup.getAdultCount());
				item.setChildCount(touristsGroup.getChildCount());
				item.setCustomerTripNumber(touristsGroup.getCustomerTripNumber());
				item.setCustomerOrderNumber(touristsGroup
						.getCustomerOrderNumber());
				item.setAccompanyInfo(touristsGroup.getAccompanyInfo());
				item.setRemark(touristsGroup.getRemark());
				items.add(item);
				// 游客
				List<Tourists> tourists = touristsGroup.getMemberList();
				for (Tourists t : tourists) {
					TouristsGroupItem item2 = new TouristsGroupItem();
					item2.setType(1);
					item2.setTourists(t);
					items.add(item2);
				}
			}
			// The whole flattened list replaces the adapter's rows. A null list leaves the current
			// rows as they are.
			adapter.touristsGroups = items;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 判断游客是否有联系方式，如果有则弹出选择框
		TouristsGroupItem item = adapter.getTouristsGroupItem(position);
		// Only rows of adapter view type 1 with a non-empty mobile number open the popup with the
		// tourist's name and number. Other rows ignore the tap.
		if (adapter.getItemViewType(position) == 1
				&& !TextUtils.isEmpty(item.getTourists().getMobileNumber())) {
			CommonUtils.showPopupWithText(context, view, item.getTourists()
					.getName(), item.getTourists().getMobileNumber());
		}
	}
}
