/*
 * Shows the outside-transfer payments that the guide pays for the current trip plan, with totals,
 * and lets the guide confirm a payment. Loading follows the two-pass pattern: loadData fetches in
 * the non-network mode, and the first onFinish chains refresh(true) toward the network. showPays
 * flattens each OutTransferPay into a customer header and its PayFee rows, and writes the summed
 * due and paid amounts into two text views. The adapter calls back through OutTransferPayListener.
 * A fee tap asks for confirmation and then posts the fee id to PAY_OUT_TRANSFER_FEE; a confirm tap
 * opens the operation log.
 */
package com.telbetra.hct_guide.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.adapter.OutTransferPayAdapter;
import com.telbetra.hct_guide.adapter.OutTransferPayListener;
import com.telbetra.hct_guide.bean.OutTransferPay;
import com.telbetra.hct_guide.bean.OutTransferPay.PayFee;
import com.telbetra.hct_guide.bean.OutTransferPayItem;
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

/**
 * <pre>
 * 行程详情模块---->
 * 外转代付
 * </pre>
 */
public class TripPlanOutTransferPayActivity extends BaseActivity implements
		OutTransferPayListener {

	private TopBar topBar;
	SwipeRefreshLayout swipeRefresh;
	private TextView totalText;
	private TextView payedText;
	private ListView listView;
	private OutTransferPayAdapter adapter;

	/**
	 * Guard for the list fetch. While it is set, fetchList does nothing, and onFinish clears it.
	 */
	HttpTask listRequest;
	/**
	 * A separate guard for the payment request. A payment can therefore run during a list fetch,
	 * but a second payment is dropped until the first finishes.
	 */
	HttpTask deleteRequest;
	/**
	 * True until the first list fetch finishes. It silences list failures and makes that finish
	 * chain the network refresh.
	 */
	boolean firstLoad = true;

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tripplan_outtransfer_pay;
	}

	@Override
	protected void initViews() {
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setTitleText("外转代付");
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
		swipeRefresh.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		totalText = (TextView) findViewById(R.id.tripplan_outtransfer_pay_total);
		payedText = (TextView) findViewById(R.id.tripplan_outtransfer_pay_payed);
		listView = (ListView) findViewById(R.id.tripplan_outtransfer_pay_list);
		adapter = new OutTransferPayAdapter(context);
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
				refresh(true);
			}
		});
		// Fee taps and confirm taps from the adapter's rows come back to this activity.
		adapter.setListener(this);
	}

	/**
	 * 刷新
	 * 
	 * @param isNetworkAvailable
	 *            是否从网络获取
	 */
	private void refresh(boolean isNetworkAvailable) {
		if (isNetworkAvailable) {
			// With true, the fetch uses mode 0 only when NetworkUtils reports a connection.
			// Otherwise it uses mode 3 and a toast is shown.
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
		if (listRequest == null) {
			listRequest = HttpTask
					.newInstance(context, ApiConstants.OUT_TRANSFER_PAY_LIST)
					.addParam("token", app.token)
					.addParam("planGuideReimbId",
							app.tripPlan.getId() + "");
			// The mode is 0 when isNetworkAvailable is true and 3 otherwise.
			listRequest.executeWithMode(new TaskListener() {

				@Override
				public void onStart(HttpTask task) {
					swipeRefresh.setRefreshing(true);
				}

				@Override
				public void onSuccess(HttpTask task, String json) {
					ListDataResponse response = ListDataResponse.parse(json,
							OutTransferPay.class);
					if (ErrorChecker.checkResponse(activity, response)) {
						List<OutTransferPay> list = response.data;
						showPays(list);
					}
				}

				@Override
				public void onFailure(HttpTask task, String message) {
					// Errors of the first pass are hidden, because the chained refresh runs after
					// it.
					if (!firstLoad) {
						ErrorChecker.showError(activity, message);
					}
				}

				@Override
				public void onFinish(HttpTask task) {
					swipeRefresh.setRefreshing(false);
					// Cleared before the chained refresh so that the null guard lets the second
					// request start.
					listRequest = null;
					// Only the first, non-network pass chains refresh(true). firstLoad is cleared
					// afterwards so that later finishes stop here.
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

	/** 展示付款信息 */
	private void showPays(List<OutTransferPay> pays) {
		if (pays != null) {
			ArrayList<OutTransferPayItem> items = new ArrayList<OutTransferPayItem>();
			double total = 0;
			double payed = 0;
			for (int i = 0; i < pays.size(); i++) {
				OutTransferPay pay = pays.get(i);
				// 分组
				OutTransferPayItem item = new OutTransferPayItem();
				item.setId(pay.getId());
				// Type 0 is the customer header with the adult and child counts. Type 1 rows below
				// it each carry one PayFee.
				item.setType(0);
				item.setCustomerName(pay.getCustomerName());
				item.setAdultCount(pay.getAdultCount());
				item.setChildCount(pay.getChildCount());
				items.add(item);
				// 分组中的每一个付款项
				List<PayFee> payFees = pay.getOutTransferOrderGuidePayList();
				for (PayFee pf : payFees) {
					OutTransferPayItem item2 = new OutTransferPayItem();
					item2.setType(1);
					item2.setFee(pf);
					items.add(item2);
				}
				// The totals add up the sums of every group. For example, groups due 100 and 50.5
				// give a total of 150.5, which formatAmount turns into the displayed text.
				total += pay.getSumGuidePay();
				payed += pay.getSumGuidePayed();
			}
			// 总计
			totalText.setText(CommonUtils.formatAmount(total));
			payedText.setText(CommonUtils.formatAmount(payed));
			// A null list leaves both the totals and the rows unchanged.
			adapter.items = items;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPayFeeClick(final int position, final PayFee fee) {
		// 代付款项组中，每一个项目点击事件
		CommonUtils.showConfirmDialog(context, null,
				"确定付出这笔款项？", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button pays the fee. Any other button leaves it alone.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							deletePayFee(fee.getId());
						}
					}
				});
	}

	/**
	 * 确认付出指定的代付款项
	 * 
	 * @param payId
	 *            款项id
	 */
	private void deletePayFee(long payId) {
		// Only one payment runs at a time. A call made while one is running does nothing.
		if (deleteRequest == null) {
			deleteRequest = HttpTask
					.newInstance(context, ApiConstants.PAY_OUT_TRANSFER_FEE)
					.addParam("token", app.token)
					.addParam("id", payId + "");
			// This request uses plain execute, unlike the list fetch, which uses executeWithMode.
			deleteRequest.execute(new TaskListener() {

				@Override
				public void onStart(HttpTask task) {
					// A loading indicator stays up until onFinish dismisses it.
					CommonUtils.showLoading(context);
				}

				@Override
				public void onSuccess(HttpTask task, String json) {
					Response response = Response.parse(json);
					if (ErrorChecker.checkResponse(activity, response)) {
						// On success, the server's message is shown and the list reloads from the
						// network. If a list fetch is still running, the guard skips that reload.
						// Then the REFRESH_SCHEDULE and REFRESH_TRIPPLAN_FINANCIAL_STATISTICS
						// broadcasts go out so that other screens can reload.
						CommonUtils.showToast(context, response.message, 0);
						// 成功后，刷新
						refresh(true);
						// 发送刷新行程日程的广播
						Intent intent1 = new Intent("REFRESH_SCHEDULE");
						sendBroadcast(intent1);
						// 发送修改外转代付数据后，刷新账目统计的数据
						Intent intent2 = new Intent(
								"REFRESH_TRIPPLAN_FINANCIAL_STATISTICS");
						sendBroadcast(intent2);
					}
				}

				@Override
				public void onFailure(HttpTask task, String message) {
					// Unlike list failures, payment errors are always shown.
					ErrorChecker.showError(activity, message);
				}

				@Override
				public void onFinish(HttpTask task) {
					CommonUtils.dismissLoading();
					// Clearing the guard lets the next payment run.
					deleteRequest = null;
				}

				@Override
				public void onCancel(HttpTask task) {
				}
			});
		}
	}

	@Override
	public void onPayConfirmClick(long id) {
		// 跳转到代付日志
		Intent intent = new Intent(activity, OperationLogActivity.class);
		// The log screen gets a title and a HashMap, passed as a Serializable extra, that holds
		// the id and the method findOutTransferOrderLog as query parameters.
		intent.putExtra("title", "代付日志");
		// 日志查询参数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id + "");
		params.put("method", "findOutTransferOrderLog");
		intent.putExtra("params", params);
		startActivity(intent);
	}

	@Override
	protected void loadData() {
		// The first load uses the non-network mode, and the first onFinish follows it up with
		// refresh(true).
		refresh(false);
	}
}
