/*
 * Lists the customer orders of the current trip plan in a pull-to-refresh list, pre-checks the
 * ones whose ids came in the "selectIds" extra, and returns the checked orders under "data" when
 * the second right-hand text of the top bar is tapped. loadData starts a request in mode 3. When
 * that first request finishes, onFinish issues one more request through refresh(true).
 * orderRequest stays non-null while a request runs, and allChecked is shared by the select-all
 * toggle and item clicks so the toggle label stays in step.
 */
package com.telbetra.hct_guide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.adapter.CustomerOrderAdapter;
import com.telbetra.hct_guide.bean.CustomerOrder;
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

/**
 * 选择小组
 */
public class SelectCustomerOrderActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	private TopBar topBar;
	SwipeRefreshLayout swipeRefresh;
	private ListView orderListView;

	CustomerOrderAdapter adapter;
	HttpTask orderRequest;

	ArrayList<String> selectIds;
	private boolean allChecked;

	@Override
	protected void initData(Bundle savedInstanceState) {
		// May be null when the caller passes no ids; onSuccess then skips pre-checking and every
		// order starts unchecked.
		selectIds = getIntent().getStringArrayListExtra("selectIds");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_customer_order;
	}

	@Override
	protected void initViews() {
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setTitleText("选择小组");
		topBar.setRightTextViewOneContent("全选");
		topBar.setRightTextViewTwoContent("确定");
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
		swipeRefresh.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		orderListView = (ListView) findViewById(R.id.order_list);
		adapter = new CustomerOrderAdapter(context);
		orderListView.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		topBar.getLeftBtn().setOnClickListener(this);
		topBar.getRightTextViewOne().setOnClickListener(this);
		topBar.getRightTextViewTwo().setOnClickListener(this);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh(true);
			}
		});
		orderListView.setOnItemClickListener(this);
	}

	// true until the first request has finished; failures are not shown then
	boolean firstLoad = true;

	@Override
	protected void loadData() {
		refresh(false);
	}

	/**
	 * showDlg picks the request mode: true gives mode 0 only when the network is available.
	 * Without a network it falls back to mode 3 and shows a toast, so the spinner still runs and
	 * stops.
	 */
	final void refresh(boolean showDlg) {
		if (showDlg) {
			if (NetworkUtils.isNetworkAvailable(activity)) {
				requestOrders(true);
			} else {
				requestOrders(false);
				CommonUtils.showToast(activity, "暂无网络连接", Toast.LENGTH_SHORT, true);
			}
		} else {
			requestOrders(false);
		}
	}

	private void requestOrders(final boolean showDlg) {
		// Only one request at a time. A pull while a request runs is ignored here, because the
		// field is cleared only in onFinish.
		if (orderRequest == null) {
			orderRequest = HttpTask.newInstance(context, ApiConstants.CUSTOMER_ORDERS)
			.addParam("token", app.token).addParam("planGuideReimbId",app.tripPlan.getId() + "");
			orderRequest.executeWithMode(new TaskListener() {
				@Override
				public void onStart(HttpTask task) {
					swipeRefresh.setRefreshing(true);
				}

				@Override
				public void onSuccess(HttpTask task, String t) {
					ListDataResponse r = ListDataResponse.parse(t, CustomerOrder.class);
					if (ErrorChecker.checkResponse(activity, r)) {
						// Ids are compared as strings. For example, selectIds ["15"] checks the
						// order whose getCustomerOrderId() gives 15, since 15+"" is "15". Orders
						// not matched keep whatever flag the parser gave them.
						if(selectIds!=null && r.data!=null){
							for(Object item : r.data){
								CustomerOrder o = (CustomerOrder) item;
								for(String id : selectIds){
									if(id.equals(o.getCustomerOrderId()+""))o.setChecked(true);
								}
							}
						}
						// Replaces the whole list, so checks made by hand before a pull are
						// dropped unless the ids are also in selectIds.
						adapter.orders = r.data;
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFinish(HttpTask task) {
					swipeRefresh.setRefreshing(false);
					// Cleared before calling refresh, or the guard in requestOrders would block
					// the follow-up request.
					orderRequest = null;
					// Fires only after the initial silent load. Trace: loadData gives
					// refresh(false), a mode 3 request; its onFinish sees firstLoad true and calls
					// refresh(true). Because firstLoad is then set false, the follow-up's own
					// onFinish does not repeat this.
					if (firstLoad && !showDlg) {
						refresh(true);
					}
					firstLoad = false;
				}

				@Override
				public void onFailure(HttpTask task, String msg) {
					// Errors of the first request are not shown; the follow-up request still
					// reports its own.
					if(!firstLoad)ErrorChecker.showError(activity, msg);
				}

				@Override
				public void onCancel(HttpTask task) {
				}

			}, showDlg ? 0 : 3);
		}
	}
	
	/**
	 * Keeps list order and returns an empty list when nothing is checked.
	 */
	private ArrayList<CustomerOrder> getCheckedOrders(){
		ArrayList<CustomerOrder> data = new ArrayList<CustomerOrder>();
		for(CustomerOrder o : adapter.orders){
			if(o.isChecked())data.add(o);
		}
		return data;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.rightTextViewOne:
			// Flips every order to the new state, then swaps the label between the select-all and
			// cancel texts.
			allChecked = !allChecked;
			for(CustomerOrder o : adapter.orders){
				o.setChecked(allChecked);
			}
			adapter.notifyDataSetChanged();
			if(allChecked){
				topBar.setRightTextViewOneContent("取消");
			}else{
				topBar.setRightTextViewOneContent("全选");
			}
			break;
		case R.id.rightTextViewTwo:
			Intent data = new Intent();
			data.putExtra("data", getCheckedOrders());
			setResult(Activity.RESULT_OK, data);
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Toggles the tapped order, then rescans every row. allChecked is true only if no row is
		// unchecked, so unchecking one row after select-all resets the label.
		adapter.getOrder(position).setChecked(!adapter.getOrder(position).isChecked());
		adapter.notifyDataSetChanged();
		boolean allSelected = true;
		for(int i=0; i<adapter.getCount(); i++){
			if(!adapter.getOrder(i).isChecked()){allSelected = false;}
		}
		allChecked = allSelected;
		if(allChecked){
			topBar.setRightTextViewOneContent("取消");
		}else{
			topBar.setRightTextViewOneContent("全选");
		}
	}
}
