/*
 * Shows the account detail for one trip plan: the agency, the date, the product name, the
 * settlement amount and a log list. The tripPlanId comes from the intent. Setup in onCreate ends
 * with setupList, which connects swipe-to-refresh and starts the first refreshData. refreshData
 * checks the network, and requestDetail sends at most one request at a time, using the request
 * field as a guard. A successful response stores detail, gives its logList to the adapter and
 * fills the header through showDetail.
 */
package com.alrofen.playtrip2_guide.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrofen.playtrip2_guide.App;
import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.adapter.AccountDetailAdapter;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.bean.AccountDetail;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.alrofen.playtrip2_guide.widget.MyListView;

public class AccountDetailActivity extends Activity implements View.OnClickListener {

	Activity activity;
	private Context context;
	private App app;
	SwipeRefreshLayout refreshLayout;
	private MyListView listView;
	/**
	 * Read from the "tripPlanId" extra that the account list puts on its intent. 0 means the extra
	 * was missing.
	 */
	private long tripPlanId;

	AccountDetailAdapter adapter;
	AccountDetail detail;

	private TextView tripNameView;
	private TextView travelNameView;
	private TextView tripDateView;
	private TextView overMoneyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// findViews must run before setupList, because setupList uses refreshLayout and listView
		// and starts the first load.
		initState();
		setContentLayout();
		findViews();
		initBackButton();
		setupList();
	}

	private void setContentLayout() {
		setContentView(R.layout.activity_account_detail);
	}

	private void initState() {
		app = (App) getApplication();
		context = this;
		activity = this;
		tripPlanId = getIntent().getLongExtra("tripPlanId", 0);
		checkTripId();
	}

	private void checkTripId() {
		// A missing id shows a toast and closes the screen.
		if (tripPlanId == 0) {
			CommonUtils.showToast(context, "旅行社信息有误", Toast.LENGTH_SHORT);
			finish();
			return;
		}
	}

	private void setupList() {

		refreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshData();
			}
		});
		adapter = new AccountDetailAdapter(context);
		listView.setAdapter(adapter);

		// The first load takes the same path as a swipe refresh.
		refreshData();

	}

	private void initBackButton() {
		ImageView backButton = (ImageView) findViewById(R.id.accountDetailBack);
		backButton.setOnClickListener(this);
	}

	private void findViews() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);

		listView = (MyListView) findViewById(R.id.accountDetailList);

		tripNameView = (TextView) findViewById(R.id.tripName);
		travelNameView = (TextView) findViewById(R.id.travelName);
		tripDateView = (TextView) findViewById(R.id.tripDate);
		overMoneyView = (TextView) findViewById(R.id.overMenoy);

	}

	/**
	 * Non-null while a request is pending. requestDetail ignores calls until onFinish or onCancel
	 * sets it back to null.
	 */
	HttpRequest request;

	final void refreshData() {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			// When offline, the spinner is stopped here, because no request callback will run to
			// stop it.
			refreshLayout.setRefreshing(false);
			CommonUtils.showToast(context, "当前网络不可用~", Toast.LENGTH_SHORT);
			return;
		}
		requestDetail();

	}

	private void requestDetail() {
		if (request == null) {
			request = HttpRequest.create(ApiUrls.accountDetailUrl)
					.addHeader("accessToken", app.token)
					.addParam("tripPlanId", tripPlanId + "");

			request.execute(new RequestCallback2() {

				@Override
				public void onStart(HttpRequest req) {

				}

				@Override
				public void onSuccess(HttpRequest req, String resultJson) {
					System.out.println("账本--明细--->" + resultJson);
					SingleDataResponse response = SingleDataResponse.parse(
							resultJson, AccountDetail.class);
					// 1.返回数据成功
					if (ResponseUtils.checkResponse(activity, response, true)) {
						// The detail is kept so that showDetail can read it. The adapter's log
						// list is replaced, not appended to.
						detail = (AccountDetail) response.data;
						adapter.logList = ((AccountDetail) response.data).logList;
						showDetail();
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFinish(HttpRequest req) {
					// Stops the spinner and allows the next refresh to send a request.
					refreshLayout.setRefreshing(false);
					request = null;
				}

				@Override
				public void onFailure(HttpRequest req, String errorJson) {
					// A failure is only logged. The header and the list keep their previous
					// contents.
					System.out.println("账本--明细-NetworkTask-error---->"
							+ errorJson);

				}

				@Override
				public void onCancel(HttpRequest req) {
					refreshLayout.setRefreshing(false);
					request = null;
				}

			});
		}
	}

	final void showDetail() {
		// Before any successful load, detail is null and the header is left as the layout defines
		// it.
		if (detail != null) {
			// 填写顶部详细信息
			travelNameView.setText(detail.travelAgencyName);
			tripDateView.setText(detail.time);
			tripNameView.setText(detail.lineProductName);
			overMoneyView
					.setText(CommonUtils.formatDecimal(detail.settlementMoney));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accountDetailBack:// 点击返回按钮
			finish();
			break;
		default:
			break;
		}
	}
}
