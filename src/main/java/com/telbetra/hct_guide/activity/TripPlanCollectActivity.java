/*
 * Shows a trip plan's collection list. It fetches per-group collection records, flattens them into
 * header and fee rows for the adapter, and totals the amounts due and received. The first load
 * reads in cached mode and then forces one network refresh. Confirming a fee posts a receipt,
 * reloads the list and broadcasts refresh intents to other screens. The listRequest and
 * confirmRequest fields work as in-flight guards that are cleared in onFinish, so extra swipes or
 * taps during a request are ignored.
 */
package com.telbetra.hct_guide.activity;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.adapter.CollectActionListener;
import com.telbetra.hct_guide.adapter.CollectAdapter;
import com.telbetra.hct_guide.bean.CollectItem;
import com.telbetra.hct_guide.bean.CustomerOrderCollect;
import com.telbetra.hct_guide.bean.CustomerOrderCollect.CollectFee;
import com.telbetra.hct_guide.bean.TouristsGroupItem;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.ListDataResponse;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.widget.TopBar;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TripPlanCollectActivity extends BaseActivity implements CollectActionListener {
	private TopBar topBar;
	
	SwipeRefreshLayout refreshLayout;
	private TextView totalNeedText;
	private TextView totalReceivedText;
	private ListView listView;
	private CollectAdapter adapter;
	/**
	 * Non-null while a list request is running; requestCollectList returns early until onFinish
	 * sets it back to null.
	 */
	HttpTask listRequest;
	/**
	 * Non-null while a receipt confirmation is running, which blocks a second confirmation until
	 * onFinish clears it.
	 */
	HttpTask confirmRequest;
	
	private BroadcastReceiver refreshReceiver;
	
	/** 标识是否是第一次加载数据，如果是，即使缓存有数据也要去网络加载最新的数据 */
	boolean firstLoad = true;
	
	@Override
	protected void initData(Bundle savedInstanceState) {}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tripplan_collect;
	}

	@Override
	protected void initViews() {
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setTitleText("团款代收");
		
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
		refreshLayout.setColorSchemeResources(
				R.color.holo_blue_bright, 
				R.color.holo_green_light, 
				R.color.holo_orange_light,
				R.color.holo_red_light);
		
		totalNeedText = (TextView) findViewById(R.id.tripplan_collect_total_need);
		totalReceivedText = (TextView) findViewById(R.id.tripplan_collect_total_received);
		
		listView = (ListView) findViewById(R.id.tripplan_collect_list);
		adapter = new CollectAdapter(context);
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
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData(true);
			}
		});
		
		adapter.setListener(this);
	}

	@Override
	protected void loadData() {
		// Passing false makes the first request use cached mode 3; its onFinish then sees
		// firstLoad and fetches from the network.
		refreshData(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered only when one was assigned.
		if(refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}

	/** 绑定代收列表数据 */
	private void bindCollectList(List<CustomerOrderCollect> list) {
		if(list != null) {
			ArrayList<CollectItem> items = new ArrayList<CollectItem>();
			// These totals add up each group's own sums, not the individual fee rows.
			double totalNeed = 0;
			double totalReceived = 0;
			for(int i=0; i<list.size(); i++) {
				CustomerOrderCollect collect = list.get(i);
				
				//组别标题和人数
				CollectItem item0 = new CollectItem();
				item0.setId(collect.getId());
				// Type 0 marks a group header row and type 1 a fee row, so two groups with 2 and 1
				// fees produce five rows: header, fee, fee, header, fee.
				item0.setType(0);
				// The group label is chosen by list position, so the first record gets
				// GROUP_NAMES[0], the second GROUP_NAMES[1], and so on.
				item0.setGroupName(TouristsGroupItem.GROUP_NAMES[i]);
				item0.setAdultCount(collect.getAdultCount());
				item0.setChildCount(collect.getChildCount());
				item0.setContactName(collect.getContactName());
				item0.setContactMobileNumber(collect.getContactMobileNumber());
				items.add(item0);
				
				//代收费用
				List<CollectFee> fees = collect.getCustomerOrderCollectList();
				for(CollectFee fee : fees) {
					CollectItem item = new CollectItem();
					item.setType(1);
					item.setFee(fee);
					items.add(item);
				}
				
				totalNeed += collect.getSumGuideCollectReceive();
				totalReceived += collect.getSumGuideCollectReceived();
			}
			totalNeedText.setText(CommonUtils.formatAmount(totalNeed));
			totalReceivedText.setText(CommonUtils.formatAmount(totalReceived));
			// The adapter's list is replaced as a whole, not merged, so rows from the previous
			// load disappear.
			adapter.items = items;
			adapter.notifyDataSetChanged();
		}
	}
	
	/** 确认收款 */
	private void confirmReceipt(long id) {
		// Ignores the call while a confirmation is still pending.
		if(confirmRequest != null) {
			return;
		}
		confirmRequest = HttpTask.newInstance(context, ApiConstants.CONFIRM_RECEIPT_URL)
				.addParam("token", app.token)
				.addParam("id", id+"");
		confirmRequest.execute(new TaskListener() {
			@Override
			public void onStart(HttpTask task) {
				CommonUtils.showLoading(context);
			}
			
			@Override
			public void onSuccess(HttpTask task, String result) {
				Response response = Response.parse(result);
				if(ErrorChecker.checkResponse(activity, response)) {
					CommonUtils.showToast(context, response.message, Toast.LENGTH_SHORT);
					// Passing true reloads from the network when it is available, so the confirmed
					// fee shows its new state.
					refreshData(true);	//重新刷新一下整个列表
					//通知“行程详情”和“财务统计”刷新
					sendBroadcast(new Intent("REFRESH_SCHEDULE"));
					sendBroadcast(new Intent("REFRESH_TRIPPLAN_FINANCIAL_STATISTICS"));
				}
			}
			
			@Override
			public void onFinish(HttpTask task) {
				CommonUtils.dismissLoading();
				// Clearing the guard here lets a later confirmation run.
				confirmRequest = null;
			}
			
			@Override
			public void onFailure(HttpTask task, String result) {
				ErrorChecker.showError(activity, result);
			}
			
			@Override
			public void onCancel(HttpTask task) {}
		});
	}

	/** 刷新代收列表 */
	private void refreshData(boolean userSwipe) {
		if(userSwipe) {		//需要联网刷新
			// With a network, a mode 0 request fetches fresh data; without one, cached mode 3 is
			// used and a toast reports that there is no connection.
			if(NetworkUtils.isNetworkAvailable(activity)) {
				requestCollectList(true);
			} else {
				requestCollectList(false);
				CommonUtils.showToast(activity, "暂无网络连接", Toast.LENGTH_SHORT, true);
			}
		} else {	//来自其他原因
			requestCollectList(false);
		}
	}
	
	/** 请求代收列表 */
	private void requestCollectList(final boolean showLoading) {
		if(listRequest != null) {
			return;
		}
		listRequest = HttpTask.newInstance(context, ApiConstants.COLLECT_LIST_URL)
				.addParam("token", app.token)
				.addParam("planGuideReimbId", app.tripPlan.getId()+"");
		listRequest.executeWithMode(new TaskListener() {
			@Override
			public void onStart(HttpTask task) {
				// The spinner stays on until onFinish, whichever way the request ends.
				refreshLayout.setRefreshing(true);
			}
			
			@Override
			public void onSuccess(HttpTask task, String result) {
				ListDataResponse response = ListDataResponse.parse(result, CustomerOrderCollect.class);
				if(ErrorChecker.checkResponse(activity, response)) {
					bindCollectList(response.data);
				}
			}
			
			@Override
			public void onFinish(HttpTask task) {
				refreshLayout.setRefreshing(false);
				listRequest = null;
				// Trace: loadData leads to requestCollectList(false); here firstLoad is true and
				// showLoading is false, so refreshData(true) starts a network request. listRequest
				// is already null, so that request is not blocked. firstLoad becomes false before
				// the second onFinish runs, which stops any further repeat.
				if(firstLoad && (!showLoading)) {		//第一次加载未走网络时
					refreshData(true);		//重新去网络加载
				}
				firstLoad = false;
			}
			
			@Override
			public void onFailure(HttpTask task, String result) {
				// Errors are suppressed during the first, cached load, where a miss is followed by
				// a network fetch anyway.
				if(!firstLoad) {
					ErrorChecker.showError(activity, result);
				}
			}
			
			@Override
			public void onCancel(HttpTask task) {}
		}, showLoading ? 0 : 3);	//优先取缓存数据
	}

	/** 点击“确认收款”事件回调 */
	@Override
	public void onFeeClick(int position, final CollectFee fee) {
		// Only the positive button triggers the confirmation; the fee is captured as final for the
		// listener.
		CommonUtils.showConfirmDialog(context, null, "确定收到这笔款项？", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == DialogInterface.BUTTON_POSITIVE) {
					confirmReceipt(fee.getId());
				}
			}
		});
	}

	/** 点击“代收日志”事件回调 */
	@Override
	public void onCollectClick(long id) {
		// The log screen receives a title and a map of request parameters: the record id and the
		// method name findCustomerOrderLog.
		Intent intent = new Intent(activity, OperationLogActivity.class);
		intent.putExtra("title", "代收日志");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id+"");
		params.put("method", "findCustomerOrderLog");
		intent.putExtra("params", params);
		startActivity(intent);
	}
	
}
