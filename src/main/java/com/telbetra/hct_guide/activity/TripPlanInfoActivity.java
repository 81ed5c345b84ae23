/*
 * Shows one trip plan's details and money totals, loaded over HTTP for the plan held in
 * app.tripPlan, plus an ad that appears on a random roll. loadData starts three requests: plan
 * info, financial summary and travel agency config. Each request is held in its own HttpTask
 * field, which blocks a second request of the same kind until the listener's onFinish clears it.
 * After the first automatic load of each kind finishes, its listener starts one forced refresh
 * from the network. Static nested listeners and receivers reach back through the activity they
 * hold: broadcasts from other screens trigger refreshes, while date and status actions go to the
 * server or out as broadcasts.
 */
package com.telbetra.hct_guide.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.bean.PlanInfoSumData;
import com.telbetra.hct_guide.bean.TravelAgencyConfig;
import com.telbetra.hct_guide.bean.TripPlan;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.telbetra.hct_guide.network.TaskListener;
import com.telbetra.hct_guide.util.AdUtils;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.DatePickerHelper;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.util.Logger;
import com.telbetra.hct_guide.widget.TopBar;
import com.telbetra.hct_guide.widget.pickerview.OnTimeSelectListener;
import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen for app.tripPlan: plan details, financial totals and an optional ad. Every request
 * sends the token and the plan's id as planGuideReimbId.
 */
public class TripPlanInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Title bar whose back button closes the screen and whose two right-hand texts open the guide
     * plan table page and the plan log, as wired in initListeners and handled in onClick.
     */
    private TopBar topBar;
    /**
     * Shared by the plan and financial load listeners: each turns the spinner on in onStart and
     * off in onFinish. A pull gesture here forces the plan and financial reloads and rolls the ad
     * again.
     */
    SwipeRefreshLayout swipeRefresh;

    private TextView productName;
    private TextView planNumber;
    private TextView startDate;
    private TextView endDate;
    private TextView peopleCount;
    private TextView dutyOperator;

    private TextView department;
    private TextView guideItem;
    private TextView busItem;
    /**
     * Tapping it opens the accept or submit dialog that confirmPlanStatus chooses from the stored
     * plan's status.
     */
    private TextView planStatusButton;
    /**
     * Visible only while the plan is sent back for audit; updatePlanInfo sets this.
     */
    private TextView planStatusBack;

    /**
     * Filled only by updateFinancialSummary; the received and paid amounts sit next to their
     * totals in parentheses.
     */
    private TextView guideCollectTotal;
    private TextView guideCollectReceived;
    private TextView guidePayTotal;
    private TextView guidePayPayed;
    private TextView guideIncome;
    private TextView travelAgencyPay;

    /**
     * Each request field is non-null only while its request runs. The request method returns early
     * if the field is set, and the listener's onFinish resets it to null, so a call made while one
     * is running is dropped rather than queued.
     */
    HttpTask planRequest;
    HttpTask financialRequest;
    HttpTask travelAgencyConfigRequest;
    HttpTask reimbRequest;

    /**
     * planFirstLoad financialFirstLoad travelAgencyFirstLoad用于保证首次加载结束后自动发起的刷新只发起一次
     */
    boolean planFirstLoad = true;
    boolean financialFirstLoad = true;
    boolean travelAgencyFirstLoad = true;

    /**
     * Registered in initListeners and unregistered in onDestroy; both force a refresh of their
     * section.
     */
    private BroadcastReceiver planReceiver;
    private BroadcastReceiver financialReceiver;

    /**
     * Static bridges let the nested listener classes reach the private update methods.
     */
    static void callUpdateFinancialSummary(TripPlanInfoActivity activity, PlanInfoSumData values) {
        activity.updateFinancialSummary(values);
    }

    static void callUpdatePlanInfo(TripPlanInfoActivity activity, TripPlan values) {
        activity.updatePlanInfo(values);
    }

    static void callChangePlanDates(TripPlanInfoActivity activity, String startDate, String endDate) {
        activity.changePlanDates(startDate, endDate);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tripplan_info;
    }

    @Override
    protected void initViews() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleText("团信息");
        topBar.setRightTextViewOneContent("出团表");
        topBar.setRightTextViewTwoContent("日志");

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipeRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                                             R.color.holo_orange_light,
                                             R.color.holo_red_light);

        productName = (TextView) findViewById(R.id.trip_info_product_name);
        planNumber = (TextView) findViewById(R.id.trip_info_plan_number);
        startDate = (TextView) findViewById(R.id.trip_info_startDate);
        endDate = (TextView) findViewById(R.id.trip_info_endDate);

        peopleCount = (TextView) findViewById(R.id.trip_info_peple_count);
        dutyOperator = (TextView) findViewById(R.id.trip_info_dutyOp);
        department = (TextView) findViewById(R.id.trip_info_department);

        guideItem = (TextView) findViewById(R.id.guide_item);
        busItem = (TextView) findViewById(R.id.bus_item);
        // The bus row's title is set in code here, replacing the layout's own text.
        TextView veicleTitle = (TextView) findViewById(R.id.bus_item_title);
        veicleTitle.setText("司机&车");
        planStatusButton = (TextView) findViewById(R.id.plan_status_btn);
        planStatusBack = (TextView) findViewById(R.id.plan_status_back);

        guideCollectTotal = (TextView) findViewById(R.id.guide_collec_item_total);
        guideCollectReceived = (TextView) findViewById(R.id.guide_collec_item_received);
        guidePayTotal = (TextView) findViewById(R.id.guide_pay_item_total);
        guidePayPayed = (TextView) findViewById(R.id.guide_pay_item_payed);
        guideIncome = (TextView) findViewById(R.id.guide_income_item);
        travelAgencyPay = (TextView) findViewById(R.id.guide_travelagency_pay_item);

        // The ad views are bound with the others; loadAd and the ad listeners dereference them, so
        // this binding must be done before they run.
        adLayout = (RelativeLayout) findViewById(R.id.rl_show_google_ad);
        adWebView = (WebView) findViewById(R.id.webview_google_ad);
        adCloseButton = (ImageView) findViewById(R.id.iv_google_ad_close);
    }

    @Override
    protected void initListeners() {
        //top action bar
        topBar.getLeftBtn().setOnClickListener(this);
        topBar.getRightTextViewOne().setOnClickListener(this);
        topBar.getRightTextViewTwo().setOnClickListener(this);

        // The travel agency config is not part of the pull-to-refresh, only plan info, financial
        // summary and the ad.
        swipeRefresh.setOnRefreshListener(new PullRefreshListener(this));

        // Rows that open detail screens or the status dialog; onClick tells them apart by view id.
        findViewById(R.id.guide_info_item).setOnClickListener(this);
        findViewById(R.id.bus_info_item).setOnClickListener(this);
        findViewById(R.id.tourists_info_item).setOnClickListener(this);
        findViewById(R.id.plan_status_btn).setOnClickListener(this);

        findViewById(R.id.guide_collec_info_item).setOnClickListener(this);
        findViewById(R.id.guide_pay_info_item).setOnClickListener(this);
        findViewById(R.id.guide_income_info_item).setOnClickListener(this);
        findViewById(R.id.guide_travelagency_pay_info_item).setOnClickListener(this);
        findViewById(R.id.trip_info_view_arrange).setOnClickListener(this);

        // The date labels open date pickers and the duty operator label opens a contact popup.
        startDate.setOnClickListener(this);
        endDate.setOnClickListener(this);
        dutyOperator.setOnClickListener(this);

        //注册广播
        financialReceiver = new FinancialRefreshReceiver(this);
        registerReceiver(financialReceiver, new IntentFilter("REFRESH_TRIPPLAN_FINANCIAL_STATISTICS"));

        planReceiver = new PlanInfoRefreshReceiver(this);
        registerReceiver(planReceiver, new IntentFilter("REFRESH_TRIPPLAN_INFO"));
    }

    @Override
    protected void loadData() {
        // Each first load runs with fromUser false. When it finishes, its listener sees the
        // first-load flag still true and starts one forced network refresh; this includes the
        // travel agency config.
        refreshPlanInfo(false);
        refreshFinancialSummary(false);
        refreshTravelAgencyConfig(false);
        loadAd();
    }

    /**
     * 刷新团详情
     *
     * @param fromUser 是否强制从网络刷新
     */
    final void refreshPlanInfo(boolean fromUser) {
        Logger.debug("刷新团信息-详情");
        // A forced refresh needs a network. Without one, the same request goes out with fromUser
        // false and a no-network toast is shown, so the listener also sees fromUser false.
        if (fromUser) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                requestPlanInfo(true);
            } else {
                requestPlanInfo(false);
                CommonUtils.showToast(activity, "暂无网络连接", Toast.LENGTH_SHORT, true);
            }
        } else {
            requestPlanInfo(false);
        }
    }

    private void requestPlanInfo(final boolean fromUser) {
        // Dropped if a plan request is still running; PlanInfoLoadListener.onFinish clears the
        // field.
        if (planRequest == null) {
            // getId() + "" sends the id in its string form, e.g. 42 becomes "42"; the same
            // conversion is used by every request on this screen.
            planRequest = HttpTask.newInstance(context, ApiConstants.PLAN_INFO)
                                  .addParam("token", app.token)
                                  .addParam("planGuideReimbId",
                                            app.tripPlan.getId() + "");
            // The listener keeps the same fromUser value and uses it to decide whether to chain a
            // refresh and whether to close the screen on a rejected response.
            planRequest.executeWithMode(new PlanInfoLoadListener(this, fromUser), fromUser ? 0 : 3);
        }
    }

    /**
     * 刷新团财务汇总
     *
     * @param fromUser 是否强制从网络刷新
     */
    final void refreshFinancialSummary(boolean fromUser) {
        // Skipped entirely while paused is true, so a financial refresh broadcast or a date change
        // reply arriving then does not reload the summary.
        if (paused) return;
        Logger.debug("刷新团信息-汇总");
        if (fromUser) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                requestFinancialSummary(true);
            } else {
                requestFinancialSummary(false);
                CommonUtils.showToast(activity, "暂无网络连接", Toast.LENGTH_SHORT, true);
            }
        } else {
            requestFinancialSummary(false);
        }
    }

    private void requestFinancialSummary(final boolean fromUser) {
        // Same guard as the plan request; FinancialSummaryLoadListener.onFinish clears the field.
        if (financialRequest == null) {
            financialRequest = HttpTask.newInstance(context, ApiConstants.PLAN_INFO_SUM)
                                       .addParam("token", app.token)
                                       .addParam("planGuideReimbId",
                                                 app.tripPlan.getId() + "");
            financialRequest.executeWithMode(new FinancialSummaryLoadListener(this, fromUser), fromUser ? 0 : 3);
        }
    }

    /**
     * 刷新旅行社配置
     *
     * @param fromUser 是否强制从网络刷新
     */
    final void refreshTravelAgencyConfig(boolean fromUser) {
        // Besides loadData, this runs only from the first-load chain in
        // TravelAgencyConfigLoadListener.
        if (fromUser) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                requestTravelAgencyConfig(true);
            } else {
                requestTravelAgencyConfig(false);
                CommonUtils.showToast(activity, "暂无网络连接", Toast.LENGTH_SHORT, true);
            }
        } else {
            requestTravelAgencyConfig(false);
        }
    }

    private void requestTravelAgencyConfig(final boolean fromUser) {
        // The result only updates the config stored on app; no view on this screen changes.
        if (travelAgencyConfigRequest == null) {
            travelAgencyConfigRequest = HttpTask.newInstance(context, ApiConstants.TRAVEL_AGENCY_CONFIG)
                                                .addParam("token", app.token)
                                                .addParam("planGuideReimbId",
                                                          app.tripPlan.getId() + "");
            travelAgencyConfigRequest.executeWithMode(new TravelAgencyConfigLoadListener(this, fromUser),
                                                      fromUser ? 0 : 3);
        }
    }

    /**
     * Both dates are always sent. The callers take the unchanged one from app.tripPlan. A
     * change made while one is pending is dropped.
     */
    private void changePlanDates(final String startDate, final String endDate) {
        if (reimbRequest == null) {
            reimbRequest = HttpTask.newInstance(context, ApiConstants.UPDATE_PLAN_DATE)
                                   .addParam("token", app.token)
                                   .addParam("planGuideReimbId",
                                             app.tripPlan.getId() + "")
                                   .addParam("startPlanDate", startDate)
                                   .addParam("endPlanDate", endDate);
            // PlanDatesChangeListener shows the server message and forces both sections to reload
            // when the change is accepted.
            reimbRequest.execute(new PlanDatesChangeListener(this));
        }
    }

    /**
     * The caller has already stored this plan with app.setTripPlan, so later taps read the same
     * data from app.tripPlan.
     */
    private void updatePlanInfo(TripPlan values) {
        productName.setText(CommonUtils.nullToEmpty(values.getProductName()));
        planNumber.setText(CommonUtils.nullToEmpty(values.getPlanNumber()));
        startDate.setText(values.getStartPlanDate());
        endDate.setText(values.getEndPlanDate());
        // Counts join as adults then children, e.g. 2 adults and 1 child show as "2大1小".
        peopleCount.setText(values.getAdultCount() + "大" + values.getChildCount() + "小");
        // Name and mobile number are separated by two spaces; a missing part becomes an empty
        // string through nullToEmpty.
        dutyOperator.setText(
                CommonUtils.nullToEmpty(values.getDutyOPUserRealName()) + "  " + CommonUtils
                        .nullToEmpty(values.getDutyOPUserMobileNumber()));

        department.setText(CommonUtils.nullToEmpty(values.getChildDepartmentName()));
        // The guide and bus rows each join their two parts with a tab.
        guideItem.setText(CommonUtils.nullToEmpty(values.getGuideName()) + "\t" +
                          CommonUtils.nullToEmpty(values.getGuideMobileNumber()));
        busItem.setText(
                CommonUtils.nullToEmpty(values.getDriverName()) + "\t" + CommonUtils
                        .nullToEmpty(values.getLicenceNumber()));

        // The button's look comes from the reimbursement and audit status taken together.
        CommonUtils.applyAuditStatusStyle(values.getReimbStatus(), values.getAuditStatus(),
                                          context,
                                          planStatusButton);
        // 显示确认接单按钮,同时在审核未通过(打回)的时候显示反馈意见
        planStatusButton.setVisibility(View.VISIBLE);
        // For auditStatus "waitAudit" with reimbStatus "back" the feedback view shows. Any other
        // pair, including nulls, hides it, because equals is called on the literals.
        if ("waitAudit".equals(values.getAuditStatus()) && "back".equals(values.getReimbStatus())) {
            planStatusBack.setVisibility(View.VISIBLE);
        } else {
            planStatusBack.setVisibility(View.GONE);
        }
        // Tells other screens of this app that plan info changed; setPackage keeps the broadcast
        // inside this package.
        sendBroadcast(new Intent("ON_UPDATED_TRIPPLAN_INFO").setPackage(getPackageName()));
    }

    private void updateFinancialSummary(PlanInfoSumData values) {
        // Every amount goes through formatAmount; the received and paid figures are then wrapped
        // as "(" + formatted amount + ")".
        guideCollectTotal.setText(CommonUtils.formatAmount(values.getmTotalCollectReceive()));
        guideCollectReceived
                .setText("(" + CommonUtils.formatAmount(values.getmTotalCollectReceived()) + ")");

        guidePayTotal.setText(CommonUtils.formatAmount(values.getmTotalGuidePay()));
        guidePayPayed.setText("(" + CommonUtils.formatAmount(values.getmTotalGuidePayed()) + ")");
        guideIncome.setText(CommonUtils.formatAmount(values.getIncome()));
        travelAgencyPay.setText(CommonUtils.formatAmount(values.getmTotalTravelAgencyPay()));

        // Announces the new totals to other screens of this app, again limited to this package.
        sendBroadcast(new Intent("ON_UPDATED_TRIPPLAN_FINANCIAL_STATISTICS")
                .setPackage(getPackageName()));
    }

    private void confirmPlanStatus() {
        // Reads the status from app.tripPlan, which the last successful plan load replaced.
        // unConfirm asks to accept the order, confirm or back asks to submit the reimbursement,
        // and any other status does nothing. The dialogs only broadcast; no request is made here.
        if ("unConfirm".equals(app.tripPlan.getReimbStatus())) {
            CommonUtils.showConfirmDialog(context, null, "确认接单？", new AcceptOrderConfirmListener(this));
        } else if ("confirm".equals(app.tripPlan.getReimbStatus()) || "back"
                .equals(app.tripPlan.getReimbStatus())) {
            CommonUtils.showConfirmDialog(context, null, "确认提交报账？", new SubmitReimbConfirmListener(this));
        }
    }

    /**
     * adLayout is the container that loadAd shows and the close button hides; adCloseButton
     * becomes visible only after the ad page finishes loading.
     */
    private WebView adWebView;
    ImageView adCloseButton;
    RelativeLayout adLayout;

    final void loadAd() {
        Logger.debug("app.advertUrl= " + app.advertUrl);
        // The ad shows only on a random hit against app.unAdvert. Otherwise the layout is left as
        // inflated. Each pull-to-refresh rolls again.
        if (AdUtils.isRandomHit(app.unAdvert)) {
            adLayout.setVisibility(View.VISIBLE);
            // Fits the page to the view width in a single column, allows JavaScript and pinch
            // zoom, and hides the on-screen zoom buttons.
            adWebView.getSettings().setUseWideViewPort(true);
            adWebView.getSettings().setLoadWithOverviewMode(true);
            adWebView.getSettings()
                     .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            adWebView.getSettings().setJavaScriptEnabled(true);
            adWebView.getSettings().setSupportZoom(true);
            adWebView.getSettings().setBuiltInZoomControls(false);
            String urlEncoderUrl = AdUtils.buildUrl(this, app.advertUrl);
            adWebView.loadUrl(urlEncoderUrl);
            // The client opens links tapped in the ad outside the app and reveals the close button
            // once the page finishes.
            adWebView.setWebViewClient(new AdWebViewClient(this));
            adCloseButton.setOnClickListener(new AdCloseClickListener(this));
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null for actions handled in place: back, date pickers, contact popup and status
        // dialog. Only the cases that assign it start an activity at the end.
        Intent intent = null;

        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;

            case R.id.trip_info_startDate:
                // The picker starts from the plan's current start date, or an empty string when
                // none is set; the chosen date goes to StartDateSelectListener.
                DatePickerHelper.showDatePicker(context, "发团日期",
                                                         CommonUtils.nullToEmpty(
                                                                 app.tripPlan
                                                                         .getStartPlanDate()),
                                                         new StartDateSelectListener(this));
                break;

            case R.id.trip_info_endDate:
                // Same as the start date, but for the end date, handled by EndDateSelectListener.
                DatePickerHelper.showDatePicker(context, "散团日期",
                                                         CommonUtils.nullToEmpty(
                                                                 app.tripPlan
                                                                         .getEndPlanDate()),
                                                         new EndDateSelectListener(this));
                break;

            case R.id.trip_info_dutyOp:
                // The popup with the operator's name and number opens only when a mobile number is
                // present; otherwise the tap is ignored.
                if (!TextUtils
                        .isEmpty(app.tripPlan.getDutyOPUserMobileNumber())) {
                    CommonUtils.showPopupWithText(context, v,
                                                  app.tripPlan.getDutyOPUserRealName(),
                                                  app.tripPlan
                                                          .getDutyOPUserMobileNumber());
                }
                break;
            case R.id.guide_info_item:
                intent = new Intent(activity, TripPlanInfoGuideListActivity.class);
                break;
            case R.id.bus_info_item:
                intent = new Intent(activity, TripPlanInfoTripBusListActivity.class);
                break;
            case R.id.tourists_info_item:
                intent = new Intent(activity, TripPlanInfoTouristsListActivity.class);
                break;
            case R.id.plan_status_btn:
                confirmPlanStatus();
                break;
            case R.id.guide_collec_info_item:
                intent = new Intent(activity, TripPlanCollectActivity.class);
                break;
            case R.id.guide_pay_info_item:
                // One statistics screen serves three rows, told apart by the type extra: 3 for
                // guide pay, 2 for income and 1 for travel agency pay.
                intent = new Intent(activity, TripPlanFinancialStatisticsActivity.class);
                intent.putExtra("type", 3);
                break;
            case R.id.guide_income_info_item:
                intent = new Intent(activity, TripPlanFinancialStatisticsActivity.class);
                intent.putExtra("type", 2);
                break;
            case R.id.guide_travelagency_pay_info_item:
                intent = new Intent(activity, TripPlanFinancialStatisticsActivity.class);
                intent.putExtra("type", 1);
                break;
            case R.id.trip_info_view_arrange:
                intent = new Intent(activity, TripPlanScheduleActivity.class);
                break;
            case R.id.rightTextViewOne:
                intent = new Intent(activity, LoadWebActivity.class);
                intent.putExtra("title", "导游出团表");
                // The table URL carries guide name, guide id, plan id and token as query values
                // built by string concatenation.
                intent.putExtra("url",
                                ApiConstants.GUIDE_PLAN_TABLE + "?guideName=" + app.tripPlan
                                        .getGuideName() + "&guideId=" + app.tripPlan
                                        .getGuideId() + "&planId=" + app.tripPlan
                                        .getPlanId() + "&token=" + app.token);
                break;
            case R.id.rightTextViewTwo:
                intent = new Intent(activity, OperationLogActivity.class);
                intent.putExtra("title", "团日志");
                // The log screen gets its request parameters as a serialized map: the plan id
                // under planGuideReimbId and method findPlanLog.
                Map<String, String> params = new HashMap<>();
                params.put("planGuideReimbId", app.tripPlan.getId() + "");
                params.put("method", "findPlanLog");
                intent.putExtra("params", (Serializable) params);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens before initListeners registered the
        // receivers.
        if (planReceiver != null) unregisterReceiver(planReceiver);
        if (financialReceiver != null) unregisterReceiver(financialReceiver);
    }

    static class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        final TripPlanInfoActivity activity;

        PullRefreshListener(TripPlanInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh() {
            // Both forced refreshes share the swipe spinner; loadAd rolls the random hit again and
            // reloads the ad page on a hit.
            activity.refreshPlanInfo(true);
            activity.refreshFinancialSummary(true);
            activity.loadAd();
        }
    }

    static class TravelAgencyConfigLoadListener implements  TaskListener {
        final TripPlanInfoActivity activity;
        private  final boolean fromUserRefresh;

        TravelAgencyConfigLoadListener(TripPlanInfoActivity activity, boolean fromUser) {
            this.activity = activity;
            this.fromUserRefresh = fromUser;
        }

        @Override
        public void onStart(HttpTask task) {
        }

        @Override
        public void onSuccess(HttpTask task, String result) {
            SingleDataResponse<TravelAgencyConfig>
                    response =
                    SingleDataResponse.parse(result, TravelAgencyConfig.class);
            // The config is stored on app only when the response passes ErrorChecker and carries
            // data; otherwise the previous config is kept.
            if (ErrorChecker.checkResponse(activity.activity, response)) {
                if (response.data != null) {
                    activity.app.setTravelAgencyConfig(response.data);
                }
            }
        }

        @Override
        public void onFinish(HttpTask task) {
            // Clear the field before chaining, or requestTravelAgencyConfig would see a request
            // still set and drop the forced refresh. Trace: the first load with fromUser false
            // finishes with the flag true and starts one forced refresh. The flag then turns
            // false, so that refresh's own finish starts nothing.
            activity.travelAgencyConfigRequest = null;
            if (activity.travelAgencyFirstLoad && !fromUserRefresh) {
                activity.refreshTravelAgencyConfig(true);
            }
            activity.travelAgencyFirstLoad = false;
        }

        @Override
        public void onCancel(HttpTask task) {

        }

        /**
         * Failures of the config request are not shown to the user.
         */
        @Override
        public void onFailure(HttpTask task, String errorMsg) {

        }
    }

    static class PlanDatesChangeListener implements TaskListener {
        final TripPlanInfoActivity activity;

        PlanDatesChangeListener(TripPlanInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart(HttpTask task) {
        }

        @Override
        public void onSuccess(HttpTask task, String result) {
            Response response = Response.parse(result);
            if (ErrorChecker.checkResponse(activity.activity, response)) {
                // On an accepted change, the server message is shown and both sections reload from
                // the network, so the new dates appear once the plan reload succeeds.
                CommonUtils.showToast(activity.context, response.message, Toast.LENGTH_SHORT);
                activity.refreshPlanInfo(true);
                activity.refreshFinancialSummary(true);
            }
        }

        @Override
        public void onFinish(HttpTask task) {
            // Frees changePlanDates for the next change, whatever the outcome of this one.
            activity.reimbRequest = null;
        }

        @Override
        public void onCancel(HttpTask task) {

        }

        @Override
        public void onFailure(HttpTask task, String errorMsg) {

        }
    }

    static class AdWebViewClient extends WebViewClient {
        final TripPlanInfoActivity activity;

        AdWebViewClient(TripPlanInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The close button appears only once the ad page has finished loading.
            activity.adCloseButton.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                String url) {
            // Any navigation inside the ad is handed to an outside ACTION_VIEW handler; returning
            // true stops the WebView from loading it itself.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            return true;
        }
    }

    static class AdCloseClickListener implements View.OnClickListener {
        final TripPlanInfoActivity activity;

        AdCloseClickListener(TripPlanInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Hides the whole ad container; a later loadAd hit can show it again.
            activity.adLayout.setVisibility(View.GONE);
        }
    }

    static class FinancialRefreshReceiver extends BroadcastReceiver {
        final TripPlanInfoActivity activity;

        FinancialRefreshReceiver(TripPlanInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A forced refresh, but refreshFinancialSummary still skips it while the activity is
            // paused.
            activity.refreshFinancialSummary(true);
        }
    }

    static class PlanInfoRefreshReceiver extends BroadcastReceiver {
        final TripPlanInfoActivity activity;

        PlanInfoRefreshReceiver(TripPlanInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A forced plan refresh, so a rejected response closes the screen (see
            // PlanInfoLoadListener).
            activity.refreshPlanInfo(true);
        }
    }

    static class StartDateSelectListener implements OnTimeSelectListener {
        final TripPlanInfoActivity activity;

        StartDateSelectListener(TripPlanInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDateSelected(Date date) {
            // A new start date is sent together with the current end date from app.tripPlan. The
            // server reply then drives the refresh.
            TripPlanInfoActivity.callChangePlanDates(activity, CommonUtils
                                                    .formatDate(
                                                            date.getTime
                                                                    ()),
                                            activity.app.tripPlan
                                                    .getEndPlanDate());
        }
    }

    static class EndDateSelectListener implements OnTimeSelectListener {
        final TripPlanInfoActivity activity;

        EndDateSelectListener(TripPlanInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDateSelected(Date date) {
            // A new end date is sent together with the current start date from app.tripPlan. The
            // server reply then drives the refresh.
            TripPlanInfoActivity.callChangePlanDates(activity, activity.app.tripPlan
                                             .getStartPlanDate(),
                                     CommonUtils
                                             .formatDate(
                                                     date.getTime
                                                             ()));
        }
    }

    static class PlanInfoLoadListener implements TaskListener {
        final TripPlanInfoActivity activity;
        private  final boolean fromUserRefresh;

        PlanInfoLoadListener(TripPlanInfoActivity activity, boolean fromUser) {
            this.activity = activity;
            this.fromUserRefresh = fromUser;
        }

        @Override
        public void onStart(HttpTask task) {
            // The spinner turns on when the plan request starts; onFinish turns it off.
            activity.swipeRefresh.setRefreshing(true);
        }

        @Override
        public void onSuccess(HttpTask task, String result) {
            SingleDataResponse<TripPlan> response = SingleDataResponse
                    .parse(result, TripPlan.class);
            if (ErrorChecker.checkResponse(activity.activity, response, false)) {
                // An accepted response without data means the plan is no longer valid, so a toast
                // is shown and the screen closes.
                if (response.data == null) {
                    CommonUtils.showToast(activity.app, "无效团信息", Toast.LENGTH_SHORT);
                    activity.finish();
                } else {
                    // Store the plan first so confirmPlanStatus, the date pickers and the top bar
                    // links read the new data.
                    activity.app.setTripPlan(response.data);
                    // 刷新当前selected TripPlan 的信息
                    TripPlanInfoActivity.callUpdatePlanInfo(activity, response.data);
                }
            } else {
                // A rejected response closes the screen only for a forced refresh, after showing
                // the server message when one was parsed; a rejected non-forced load leaves the
                // screen as it was.
                if (fromUserRefresh) {
                    if (response != null) {
                        CommonUtils.showToast(activity.context, response.message, Toast.LENGTH_SHORT);
                    }
                    activity.finish();
                }
            }
        }

        @Override
        public void onFinish(HttpTask task) {
            activity.swipeRefresh.setRefreshing(false);
            // The field is nulled before the chained refresh below so requestPlanInfo does not
            // drop it. The flag is cleared afterwards, so only the first non-forced load chains.
            activity.planRequest = null;
            if (activity.planFirstLoad && !fromUserRefresh) {
                activity.refreshPlanInfo(true);
            }
            activity.planFirstLoad = false;
        }

        @Override
        public void onCancel(HttpTask task) {

        }

        @Override
        public void onFailure(HttpTask task, String errorMsg) {
            // Errors stay hidden while the first-load flag is still true.
            if (!activity.planFirstLoad) {
                ErrorChecker.showError(activity.activity, errorMsg);
            }
        }
    }

    static class FinancialSummaryLoadListener implements TaskListener {
        final TripPlanInfoActivity activity;
        private  final boolean fromUserRefresh;

        FinancialSummaryLoadListener(TripPlanInfoActivity activity, boolean fromUser) {
            this.activity = activity;
            this.fromUserRefresh = fromUser;
        }

        @Override
        public void onStart(HttpTask task) {
            activity.swipeRefresh.setRefreshing(true);
        }

        @Override
        public void onSuccess(HttpTask task, String result) {
            SingleDataResponse<PlanInfoSumData> response = SingleDataResponse
                    .parse(result, PlanInfoSumData.class);
            if (ErrorChecker.checkResponse(activity.activity, response)) {
                // Accepted data goes straight to the views; a rejected response leaves the current
                // totals shown.
                TripPlanInfoActivity.callUpdateFinancialSummary(activity, response.data);
            }
        }

        @Override
        public void onFinish(HttpTask task) {
            activity.swipeRefresh.setRefreshing(false);
            // Same order as the plan listener: the field is nulled first so the chained forced
            // refresh is not dropped, then the flag is cleared.
            activity.financialRequest = null;
            if (activity.financialFirstLoad && !fromUserRefresh) {
                activity.refreshFinancialSummary(true);
            }
            activity.financialFirstLoad = false;
        }

        @Override
        public void onCancel(HttpTask task) {

        }

        @Override
        public void onFailure(HttpTask task, String errorMsg) {
            // As with plan info, errors are shown only once the first-load flag is false.
            if (!activity.financialFirstLoad) {
                ErrorChecker.showError(activity.activity, errorMsg);
            }
        }
    }

    static class AcceptOrderConfirmListener implements DialogInterface.OnClickListener {
        final TripPlanInfoActivity activity;

        AcceptOrderConfirmListener(TripPlanInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button acts. The broadcast carries the current app.tripPlan under
            // "plan" to receivers in this package, and nothing here refreshes the screen
            // afterwards.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent("TRIPPLAN_CONFIRM_ORDER");
                intent.setPackage(activity.getPackageName());
                intent.putExtra("plan", activity.app.tripPlan);
                activity.sendBroadcast(intent);
            }
        }
    }

    static class SubmitReimbConfirmListener implements DialogInterface.OnClickListener {
        final TripPlanInfoActivity activity;

        SubmitReimbConfirmListener(TripPlanInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Same pattern as accepting the order, with the action TRIPPLAN_SUBMIT_REIMB and the
            // same "plan" extra.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent("TRIPPLAN_SUBMIT_REIMB");
                intent.setPackage(activity.getPackageName());
                intent.putExtra("plan", activity.app.tripPlan);
                activity.sendBroadcast(intent);
            }
        }
    }
}
