/*
 * Shows the accounting detail screen for the trip plan held in app.tripPlan. It fetches a schedule
 * summary from the server, fills recorded/total counts for several reimbursement categories and a
 * list of itinerary days, and lets the user open category screens, confirm or submit the plan, and
 * batch-delete days. initViews finds the views, initListeners wires clicks and registers two
 * broadcast receivers, and loadData starts requestSchedule, whose result flows into
 * renderSchedule. Package-limited broadcasts link it to other screens: REFRESH_SCHEDULE reloads
 * the data and ON_UPDATED_TRIPPLAN_INFO redraws the status button. Delete mode is one flag shared
 * by onClick, onItineraryClick and the enter/exit methods, while each PlanItinerary item carries
 * its own selected state.
 */
package com.telbetra.hct_guide.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.adapter.PlanItineraryAdapter;
import com.telbetra.hct_guide.adapter.PlanItineraryListener;
import com.telbetra.hct_guide.bean.BathDeleteTripDayPlan;
import com.telbetra.hct_guide.bean.PlanScheduleData;
import com.telbetra.hct_guide.bean.PlanScheduleData.PlanItinerary;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.util.AdUtils;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.util.Logger;
import com.telbetra.hct_guide.widget.ExpandableHeightListView;
import com.telbetra.hct_guide.widget.TopBar;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 记账明细
 */
public class TripPlanScheduleActivity extends BaseActivity implements View.OnClickListener, PlanItineraryListener {
	private TopBar topBar;// 顶栏控件
	SwipeRefreshLayout swipeRefreshLayout;
	/** 备注 */
	private View tripMarkLayout;
	/** 外转支付 */
	private View outsidePayLayout;
	/** 收款 */
	private View collectLayout;
	/**
	 * Unlike the collect and outside-pay rows, these three rows are never hidden by
	 * renderSchedule; they only open their category screens when clicked.
	 */
	private View otherIncomeLayout;
	private View otherPayLayout;
	private View busLayout;

	private TextView tvTripMark;
	private TextView tvOutsidePayRecorded;
	private TextView tvOutsidePayTotal;
	private TextView tvCollectRecorded;
	private TextView tvCollectTotal;
	private TextView tvOtherIncomeRecorded;
	private TextView tvOtherIncomeTotal;
	private TextView tvOtherPayRecorded;
	private TextView tvOtherPayTotal;
	private TextView tvBusRecorded;
	private TextView tvBusTotal;
	/**
	 * Banner shown only when the plan is waiting for audit and its reimbursement status is back,
	 * as decided in refreshPlanStatus.
	 */
	private View planStatusBackView;
	private TextView planStatusBtn;
	private ExpandableHeightListView scheduleListView;
	/**
	 * Its items list is replaced on every render and is the same list that delete mode reads and
	 * marks as selected.
	 */
	private PlanItineraryAdapter adapter;

	private BroadcastReceiver refreshReceiver;// 广播接收器
	private BroadcastReceiver planInfoReceiver;
	/**
	 * Set when a schedule request starts and cleared in onFinish, so requestSchedule does nothing
	 * while one is still running.
	 */
	HttpTask planRequest;
	/**
	 * Stays true until the first schedule request finishes; until then failure messages are not
	 * shown and a finishing non-user load chains a user-mode load.
	 */
	boolean isFirstLoad = true;

	/**
	 * Each count row shows recorded = need minus unreimbursed, and total as "/" plus need; for
	 * example need 5 and unreimbursed 2 give "3" and "/5". The collect and outside-pay rows are
	 * hidden when need is 0, while the bus, other income and other pay rows are always filled.
	 */
	private void renderSchedule(PlanScheduleData data) {
		// 备注：
		if (!TextUtils.isEmpty(data.getRemark())) {
			tripMarkLayout.setVisibility(View.VISIBLE);
			tvTripMark.setText(data.getRemark());
		} else {
			tripMarkLayout.setVisibility(View.GONE);
		}
		// 收款：
		if (data.getCustomerOrderCollectOrderReimbData().getSumNeedReimbCount() == 0) {
			collectLayout.setVisibility(View.GONE);
		} else {
			collectLayout.setVisibility(View.VISIBLE);
			tvCollectRecorded.setText((data.getCustomerOrderCollectOrderReimbData().getSumNeedReimbCount() - data
					.getCustomerOrderCollectOrderReimbData().getSumUnReimbCount()) + "");
			tvCollectTotal.setText("/" + data.getCustomerOrderCollectOrderReimbData().getSumNeedReimbCount());
		}
		// 外转支付：
		if (data.getOutTransferOrderGuidePayReimbData().getSumNeedReimbCount() == 0) {
			outsidePayLayout.setVisibility(View.GONE);
		} else {
			outsidePayLayout.setVisibility(View.VISIBLE);
			tvOutsidePayRecorded.setText((data.getOutTransferOrderGuidePayReimbData().getSumNeedReimbCount() - data
					.getOutTransferOrderGuidePayReimbData().getSumUnReimbCount()) + "");
			tvOutsidePayTotal.setText("/" + data.getOutTransferOrderGuidePayReimbData().getSumNeedReimbCount());
		}

		// 公交记账
		tvBusRecorded.setText((data.getBusCompanyOrderReimbCountData().getSumNeedReimbCount() - data
				.getBusCompanyOrderReimbCountData().getSumUnReimbCount()) + "");
		tvBusTotal.setText("/" + data.getBusCompanyOrderReimbCountData().getSumNeedReimbCount());
		// 其他收入
		tvOtherIncomeRecorded.setText((data.getOtherIncomeOrderReimbCountData().getSumNeedReimbCount() - data.getOtherIncomeOrderReimbCountData()
				.getSumUnReimbCount()) + "");
		tvOtherIncomeTotal.setText("/" + data.getOtherIncomeOrderReimbCountData().getSumNeedReimbCount());

		// 其他支出
		tvOtherPayRecorded.setText((data.getOtherPayOrderReimbCountData().getSumNeedReimbCount() - data.getOtherPayOrderReimbCountData()
				.getSumUnReimbCount()) + "");
		tvOtherPayTotal.setText("/" + data.getOtherPayOrderReimbCountData().getSumNeedReimbCount());
		// 行程规划：
		adapter.items = data.getPlanItineraryList();
		adapter.notifyDataSetChanged();
		// 判断报账权限
		if (CommonUtils.isReimbursable(app.tripPlan, null)) {
			topBar.getRightImageViewOne().setVisibility(View.VISIBLE);
			if (adapter.items == null) {
				topBar.getRightTextViewDelete().setVisibility(View.GONE);
			} else if (adapter.items.size() < 1) {
				topBar.getRightTextViewDelete().setVisibility(View.GONE);
			} else {
				topBar.getRightTextViewDelete().setVisibility(View.VISIBLE);
			}
		} else {
			topBar.getRightImageViewOne().setVisibility(View.GONE);
			topBar.getRightTextViewDelete().setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tripplan_schedule;
	}

	/**
	 * Also assigns the delete-mode and ad fields that are declared further down the class, which
	 * initListeners and loadAdPage rely on.
	 */
	@Override
	protected void initViews() {
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setTitleText("记账明细"); // 标题
		topBar.setRightImageViewOneImage(R.drawable.white_add);
		// Hidden until renderSchedule has checked reimbursement permission against the loaded
		// data.
		topBar.getRightImageViewOne().setVisibility(View.GONE);

		topBar.setRightTextViewDeleteContent("删除");

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
		swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);

		tripMarkLayout = findViewById(R.id.schedule_tripmark_layout);
		outsidePayLayout = findViewById(R.id.schedule_outside_pay_layout);
		collectLayout = findViewById(R.id.schedule_collec_layout);
		otherIncomeLayout = findViewById(R.id.schedule_other_income_layout);
		otherPayLayout = findViewById(R.id.schedule_other_pay_layout);
		busLayout = findViewById(R.id.schedule_bus_layout);

		tvTripMark = (TextView) findViewById(R.id.schedule_tripmark);
		tvOutsidePayRecorded = (TextView) findViewById(R.id.schedule_outside_pay_recorded);
		tvOutsidePayTotal = (TextView) findViewById(R.id.schedule_outside_pay_total);
		tvCollectRecorded = (TextView) findViewById(R.id.schedule_collec_recorded);
		tvCollectTotal = (TextView) findViewById(R.id.schedule_collec_total);
		tvOtherIncomeRecorded = (TextView) findViewById(R.id.schedule_other_income_recorded);
		tvOtherIncomeTotal = (TextView) findViewById(R.id.schedule_other_income_total);
		tvOtherPayRecorded = (TextView) findViewById(R.id.schedule_other_pay_recorded);
		tvOtherPayTotal = (TextView) findViewById(R.id.schedule_other_pay_total);
		tvBusRecorded = (TextView) findViewById(R.id.schedule_bus_recorded);
		tvBusTotal = (TextView) findViewById(R.id.schedule_bus_total);

		planStatusBackView = findViewById(R.id.plan_status_back);

		planStatusBtn = (TextView) findViewById(R.id.plan_status_btn);
		// Needs planStatusBackView and planStatusBtn, so their lookups must stay above this call.
		refreshPlanStatus();

		bottomLayout = (LinearLayout) findViewById(R.id.schedule_bottom_layout);
		batchDeleteLayout = (LinearLayout) findViewById(R.id.activity_tripplan_schedule_arrange_ll_batch_delete);
		cbAllSelected = (CheckBox) findViewById(R.id.activity_tripplan_schedule_arrange_cb_all_selected);
		tvSubmitBatchDelete = (TextView) findViewById(R.id.activity_tripplan_schedule_arrange_tv_submit_batch_delete);

		scheduleListView = (ExpandableHeightListView) findViewById(R.id.schedule_list);
		adapter = new PlanItineraryAdapter(context);
		scheduleListView.setAdapter(adapter);
		
		//广告内容
		adLayout = (RelativeLayout) findViewById(R.id.rl_show_google_ad);
		adWebView = (WebView) findViewById(R.id.webview_google_ad);
		adCloseImage = (ImageView) findViewById(R.id.iv_google_ad_close);
	}

	@Override
	protected void initListeners() {
		topBar.getLeftBtn().setOnClickListener(this);
		topBar.getRightImageViewOne().setOnClickListener(this);
		topBar.getRightTextViewDelete().setOnClickListener(this);
		tvSubmitBatchDelete.setOnClickListener(this);
		cbAllSelected.setOnClickListener(this);
		// A pull tells other screens to refresh the trip plan, reloads the schedule, redraws the
		// status button, asks the home header to refresh and reloads the ad.
		swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				sendAppBroadcast(new Intent("REFRESH_TRIPPLAN_INFO"));
				// Calls requestSchedule directly in user mode, skipping the paused and network
				// checks made in loadData.
				requestSchedule(true);
				refreshPlanStatus();
				//刷新首页头部
				sendAppBroadcast(new Intent("REFRESH_HOME"));
				
				//刷新广告
				loadAdPage();
			}
		});
		adapter.setListener(this);
		tripMarkLayout.setOnClickListener(this);
		outsidePayLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		otherIncomeLayout.setOnClickListener(this);
		otherPayLayout.setOnClickListener(this);
		busLayout.setOnClickListener(this);
		planStatusBtn.setOnClickListener(this);

		// This activity itself sends REFRESH_SCHEDULE after a successful batch delete, so a
		// deletion comes back here as a user-mode reload.
		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				loadData(true);
				refreshPlanStatus();
			}
		};
		// Both receivers are unregistered in onDestroy.
		registerReceiver(refreshReceiver, new IntentFilter("REFRESH_SCHEDULE"));

		// When the trip plan is updated elsewhere, only the status button is redrawn here and the
		// arrange list is asked to refresh.
		planInfoReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshPlanStatus();
				sendAppBroadcast(new Intent("REFRESH_ARRANGE_LIST"));
			}
		};
		registerReceiver(planInfoReceiver, new IntentFilter("ON_UPDATED_TRIPPLAN_INFO"));
	}

	@Override
	protected void loadData() {
		loadData(false);
		loadAdPage();
	}

	/**
	 * Does nothing while paused. With fromUser and a network it requests in user mode; without a
	 * network it still requests in non-user mode and shows a no-network toast.
	 */
	final void loadData(boolean fromUser) {
		if (paused)
			return;
		if (fromUser) {
			if (NetworkUtils.isNetworkAvailable(activity)) {
				requestSchedule(true);
			} else {
				requestSchedule(false);
				CommonUtils.showToast(activity, "暂无网络连接", Toast.LENGTH_SHORT, true);
			}
		} else {
			requestSchedule(false);
		}
	}

	/**
	 * Builds the request with the token and the plan id; fromUser picks mode 0 for
	 * executeWithMode, otherwise mode 3.
	 */
	final void requestSchedule(final boolean fromUser) {
		Logger.debug("刷新查看记账明细");
		if (planRequest == null) {
			planRequest = HttpTask.newInstance(context, ApiConstants.planSchedule).addParam("token", app.token)
					.addParam("planGuideReimbId", app.tripPlan.getId() + "");
			planRequest.executeWithMode(new TaskListener() {
				@Override
				public void onCancel(HttpTask task) {
				}
				@Override
				public void onStart(HttpTask task) {
					swipeRefreshLayout.setRefreshing(true);
				}

				@Override
				public void onSuccess(HttpTask task, String result) {

					// A success value of 0 closes the screen, but the response is still parsed
					// below.
					JsonObject jsonElement = new Gson().fromJson(result, JsonObject.class);
					int re = jsonElement.get("success").getAsInt();
					if (re == 0) {
						finish();
					}

					SingleDataResponse response = SingleDataResponse.parse(result, PlanScheduleData.class);
					if (ErrorChecker.checkResponse(activity, response)) {
						// Numbers the days from 1 in server order, so the third entry gets
						// whichDay 3; this number is later passed to
						// TripPlanScheduleArrangeActivity.
						for (int i = 0; i < ((PlanScheduleData) response.data).getPlanItineraryList().size(); i++) {
							((PlanScheduleData) response.data).getPlanItineraryList().get(i).setWhichDay(i + 1);
						}
						renderSchedule((PlanScheduleData) response.data);
					}
				}

				@Override
				public void onFinish(HttpTask task) {
					// The guard is cleared before the follow-up call so that loadData(true) can
					// start a new request. On first launch, loadData(false) leads here with
					// fromUser false, so a user-mode load follows; isFirstLoad is then false, so
					// no later request chains again.
					swipeRefreshLayout.setRefreshing(false);
					planRequest = null;
					if (isFirstLoad && !fromUser) {
						loadData(true);
					}
					isFirstLoad = false;
				}

				@Override
				public void onFailure(HttpTask task, String message) {
					// Errors from the first load stay silent; later failures are shown.
					if (!isFirstLoad) {
						ErrorChecker.showError(activity, message);
					}
				}
			}, fromUser ? 0 : 3);
		}
	}

	/**
	 * Reads both statuses from app.tripPlan each time, so it reflects whatever plan object other
	 * screens last stored there.
	 */
	final void refreshPlanStatus() {
		Logger.debug("刷新查看记账明细-按钮状态");
		if ("waitAudit".equals(app.tripPlan.getAuditStatus()) && "back".equals(app.tripPlan.getReimbStatus())) {
			planStatusBackView.setVisibility(View.VISIBLE);
		} else {
			planStatusBackView.setVisibility(View.GONE);
		}
		// 设置右侧按钮
		CommonUtils.applyAuditStatusStyle(app.tripPlan.getReimbStatus(), app.tripPlan.getAuditStatus(), context, planStatusBtn);
	}

	/**
	 * setPackage limits delivery to receivers in this app, including the two registered by this
	 * activity.
	 */
	private void sendAppBroadcast(Intent intent) {
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * unConfirm asks to confirm the order, confirm or back asks to submit the reimbursement, and
	 * any other status shows no dialog. On the positive button the plan is sent as the "plan"
	 * extra of a broadcast, and receivers of that broadcast carry out the action.
	 */
	private void showConfirmDialog() {
		if ("unConfirm".equals(app.tripPlan.getReimbStatus())) {// 确认接单
			CommonUtils.showConfirmDialog(context, null, "确认接单？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == Dialog.BUTTON_POSITIVE) {
						Intent intent = new Intent("TRIPPLAN_CONFIRM_ORDER");
						intent.putExtra("plan", app.tripPlan);
						sendAppBroadcast(intent);
					}
				}
			});
		} else if ("confirm".equals(app.tripPlan.getReimbStatus()) || "back".equals(app.tripPlan.getReimbStatus())) {// 提交报账
			CommonUtils.showConfirmDialog(context, null, "确认提交报账？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == Dialog.BUTTON_POSITIVE) {
						Intent intent = new Intent("TRIPPLAN_SUBMIT_REIMB");
						intent.putExtra("plan", app.tripPlan);
						sendAppBroadcast(intent);
					}
				}
			});
		}
	}

	/**
	 * bottomLayout and batchDeleteLayout are toggled together so only one of them shows at a time.
	 */
	private LinearLayout batchDeleteLayout;
	private LinearLayout bottomLayout;
	private CheckBox cbAllSelected;
	private TextView tvSubmitBatchDelete;

	/**
	 * Decides whether item clicks toggle selection or open the day, and whether the submit and
	 * select-all controls act at all.
	 */
	private boolean isDeleteMode;

	/**
	 * 进入删除模式
	 */
	private void enterDeleteMode() {
		// Reset so a select-all from an earlier session does not carry over.
		cbAllSelected.setChecked(false);
		isDeleteMode = true;
		bottomLayout.setVisibility(View.GONE);
		batchDeleteLayout.setVisibility(View.VISIBLE);
		topBar.setRightTextViewDeleteContent("取消");
		adapter.setSelectable(true);
	}

	/**
	 * 退出删除模式
	 */
	final void exitDeleteMode() {
		isDeleteMode = false;
		batchDeleteLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.VISIBLE);
		topBar.setRightTextViewDeleteContent("删除");
		adapter.setSelectable(false);
		if (adapter.items == null) {
			return;
		} else if (adapter.items.size() < 1) {
			return;
		} else {
			for (PlanScheduleData.PlanItinerary stu : adapter.items) {
				stu.setSelected(false);
			}
		}
	}

	/**
	 * Set while a batch delete is running and cleared in onFinish, so repeated confirmations do
	 * not send a second request.
	 */
	HttpTask batchDeleteRequest;

	/**
	 * 删除选中行程日志
	 */
	final void deleteSelectedItineraries() {
		if (batchDeleteRequest == null) {
			ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();

			for (PlanScheduleData.PlanItinerary item : adapter.items) {
				if (item.getSelected()) {
					BathDeleteTripDayPlan deleteItem = new BathDeleteTripDayPlan();
					deleteItem.setItineraryDate(item.getItineraryDate());
					Map<String, String> map = new HashMap<String, String>();
					map.put("itineraryDate", item.getItineraryDate());
					items.add(map);
				}
			}
			String deleteJson = new Gson().toJson((items));
			Logger.debug("deleteJson= " + deleteJson);
			batchDeleteRequest = HttpTask.newInstance(context, ApiConstants.batchDeleteUrl).addParam("token", app.token)
					.addParam("planGuideReimbId", app.tripPlan.getId() + "").addParam("itineraryDateJson", deleteJson);
			batchDeleteRequest.execute(new TaskListener() {
				@Override
				public void onCancel(HttpTask task) {
				}

				@Override
				public void onStart(HttpTask task) {
				}

				@Override
				public void onSuccess(HttpTask task, String result) {
					Response response = Response.parse(result);
					if (ErrorChecker.checkResponse(activity, response)) {
						CommonUtils.showToast(context, response.message, Toast.LENGTH_SHORT);
						exitDeleteMode();
						sendAppBroadcast(new Intent("REFRESH_SCHEDULE"));
					}
				}

				@Override
				public void onFinish(HttpTask task) {
					batchDeleteRequest = null;
				}

				@Override
				public void onFailure(HttpTask task, String message) {
					ErrorChecker.showError(activity, message);
				}
			});
		}
	}

	// 广告内容
	RelativeLayout adLayout;
	private WebView adWebView;
	ImageView adCloseImage;

	/**
	 * Shows and loads the ad only when AdUtils.isRandomHit returns true for app.unAdvert;
	 * otherwise the ad layout is left as it is. The close icon appears only after the page has
	 * finished loading.
	 */
	final void loadAdPage() {
		if (AdUtils.isRandomHit(app.unAdvert)) {// 有hit 展示
			adLayout.setVisibility(View.VISIBLE);

			adWebView.getSettings().setUseWideViewPort(true);
			adWebView.getSettings().setLoadWithOverviewMode(true);
			adWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			adWebView.getSettings().setJavaScriptEnabled(true);
			adWebView.getSettings().setSupportZoom(true);
			adWebView.getSettings().setBuiltInZoomControls(false);

			String adUrl = AdUtils.buildUrl(this, app.advertUrl);
			adWebView.loadUrl(adUrl);

			adWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					adCloseImage.setVisibility(View.VISIBLE);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Each link clicked in the ad is handed to another activity through a VIEW
					// intent, and returning true keeps the WebView from navigating to it.
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
					startActivity(intent);
					return true;
				}
			});

			adCloseImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					adLayout.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.leftBtn: // 左
			finish();
			break;
		case R.id.rightImageViewOne: // 新增行程
			AddTripDayPlanActivity.start((Context) this);
			break;
		case R.id.schedule_tripmark_layout:// 备注
			intent = new Intent(activity, TripPlanScheduleArrangeRemarkActivity.class);
			// Passes the remark currently shown so the edit screen starts with it.
			intent.putExtra("remark", tvTripMark.getText().toString());
			break;
		case R.id.schedule_outside_pay_layout:
			intent = new Intent(activity, TripPlanOutTransferPayActivity.class);
			break;
		case R.id.schedule_collec_layout:
			intent = new Intent(activity, TripPlanCollectActivity.class);
			break;
		case R.id.schedule_other_income_layout:
			intent = new Intent(activity, TripPlanScheduleArrangeOtherIncomeActivity.class);
			break;
		case R.id.schedule_other_pay_layout:
			intent = new Intent(activity, TripPlanScheduleArrangeOtherPayActivity.class);
			break;
		case R.id.schedule_bus_layout:
			intent = new Intent(activity, TripPlanScheduleArrangeBusActivity.class);
			break;
		case R.id.plan_status_btn:// 状态点击
			showConfirmDialog();
			break;
		case R.id.rightTextViewDelete:
			if (!isDeleteMode) {
				enterDeleteMode();
			} else {
				exitDeleteMode();
			}
			break;
		case R.id.activity_tripplan_schedule_arrange_tv_submit_batch_delete:
			// Counts the selected days; zero shows a prompt, otherwise the deletion runs only
			// after the confirm dialog's positive button.
			if (isDeleteMode) {
				int delCount = 0;
				for (PlanScheduleData.PlanItinerary item : adapter.items) {
					if (item.getSelected()) {
						delCount++;
					}
				}
				if (delCount == 0) {
					CommonUtils.showToast(context, "请选择删除项", Toast.LENGTH_SHORT);
				} else {
					CommonUtils.showConfirmDialog(context, null, "确定删除选中的项", new DialogInterface.OnClickListener() {
						public void onClick(android.content.DialogInterface dialog, int which) {
							if (which == Dialog.BUTTON_POSITIVE) {
								deleteSelectedItineraries();
							}
						};
					});
				}
			}
			break;
		case R.id.activity_tripplan_schedule_arrange_cb_all_selected:
			// Copies the checkbox state to every item, so one tap selects or clears all days.
			if (isDeleteMode) {
				for (PlanScheduleData.PlanItinerary item : adapter.items) {
					item.setSelected(cbAllSelected.isChecked());
				}
				adapter.notifyDataSetChanged();
				Logger.debug("isDeleteStatus= " + isDeleteMode + ", cbAllSelected.isChecked= " + cbAllSelected.isChecked());
			}
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receivers registered in initListeners; the null checks cover the case
		// where they were never created.
		super.onDestroy();
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
		if (planInfoReceiver != null) {
			unregisterReceiver(planInfoReceiver);
		}
	}

	@Override
	public void onItineraryClick(int position, PlanItinerary itinerary) {
		if (isDeleteMode) {
			adapter.itineraryAt(position).setSelected(!adapter.itineraryAt(position).getSelected());
			boolean tempAllSelected = true;
			for (PlanItinerary item : adapter.items) {
				if (!item.getSelected()) {
					tempAllSelected = false;
				}
			}
			cbAllSelected.setChecked(tempAllSelected);
			Logger.debug("tempAllSelected= " + tempAllSelected);
			adapter.notifyDataSetChanged();
		} else {
			Intent intent = new Intent(activity, TripPlanScheduleArrangeActivity.class);
			intent.putExtra("whichDay", adapter.itineraryAt(position).getWhichDay());
			intent.putExtra("date", adapter.itineraryAt(position).getItineraryDate());
			startActivity(intent);
		}
	}

}
