/*
 * Shows a trip plan's financial statistics as an expandable list with a pinned group header and an
 * overall total. loadData starts two requests: one for the statistics and one for the travel
 * agency config, which is stored on the app object. Each loader first runs with mode 3. When that
 * request finishes, it starts one follow-up with mode 0 if the network is available.
 * showStatistics turns the statistics response into three groups of typed items. It reads the
 * stored config to decide whether the four rebate items appear. Tapping an item opens the detail
 * screen with that item's type code and the plan id.
 */
package com.telbetra.hct_guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.adapter.FinancialStatisticsAdapter;
import com.telbetra.hct_guide.bean.PlanFinancialStatisticsData;
import com.telbetra.hct_guide.bean.PlanFinancialStatisticsGroup;
import com.telbetra.hct_guide.bean.PlanFinancialStatisticsItem;
import com.telbetra.hct_guide.bean.TravelAgencyConfig;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.widget.OnHeaderUpdateListener;
import com.telbetra.hct_guide.widget.PinnedHeaderExpandableListView;
import com.telbetra.hct_guide.widget.TopBar;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;

public class TripPlanFinancialStatisticsActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, OnHeaderUpdateListener {

    private LayoutInflater inflater;
    private TopBar topBar;
    SwipeRefreshLayout swipeRefresh;
    private TextView totalText;
    private PinnedHeaderExpandableListView listView;

    /**
     * Created on the first successful statistics response only. Later responses reuse it, which is
     * how showStatistics tells a first display from a refresh.
     */
    private FinancialStatisticsAdapter adapter;
    /**
     * Non-null while a statistics request is in flight. onFinish clears it, which lets the next
     * request start.
     */
    HttpTask statisticsRequest;
    /**
     * True until the first statistics request finishes. While true, failures are not reported and
     * a finishing request with read false starts the follow-up load.
     */
    boolean firstLoad = true;
    /**
     * The same list object is handed to the adapter. Refreshes clear and refill it in place rather
     * than replacing it.
     */
    private ArrayList<PlanFinancialStatisticsGroup> groups = new ArrayList<PlanFinancialStatisticsGroup>();

    /**
     * Chooses which groups start expanded. It is read only when the adapter is first created.
     */
    private int type;
    /**
     * Sent as planGuideReimbId in both requests and forwarded to the detail screen.
     */
    private String planId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tripplan_financial_statistics;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // An empty or missing "planId" extra falls back to the current plan's id, so
        // app.tripPlan must be set in that case.
        inflater = LayoutInflater.from(context);

        planId = getIntent().getStringExtra("planId");
        if (TextUtils.isEmpty(planId)) planId = "" + app.tripPlan.getId();
        // Without a "type" extra the value is 1, which expands all three groups.
        type = getIntent().getIntExtra("type", 1);
    }

    @Override
    protected void initViews() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleText("财务统计");

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipeRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);

        totalText = (TextView) findViewById(R.id.tripplan_financial_statistics_total);
        listView = (PinnedHeaderExpandableListView) findViewById(R.id.tripplan_financial_statistics_list);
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
                // A pull-to-refresh passes read true. With a network this requests in mode 0;
                // without one it falls back to mode 3 and shows a toast.
                refreshStatistics(true);
            }
        });
    }

    @Override
    protected void loadData() {
        // Both requests start together, and their responses can arrive in either order.
        // showStatistics reads app.travelAgencyConfig at the moment statistics arrive, and a later config
        // response does not redraw the list.
        refreshStatistics(false);
        refreshConfig(false);
    }

    /**
     * Builds the three groups in a fixed order: index 0 is guide income, 1 is guide pay and 2 is
     * guide receive. Each item carries a numeric type code that onChildClick later passes to the
     * detail screen. Zero-valued items are then dropped, and the list is attached or refreshed.
     */
    private void showStatistics(PlanFinancialStatisticsData data) {

        // Rebate amounts are only shown when the agency allows entering them
        if (app.travelAgencyConfig.getGuideAppCanInputDriverAndAccompanyRebate() != 1) {
            data.getGuidePayDetail().setmTotalScenicDriverRebateReimb(0);
            data.getGuidePayDetail().setmTotalScenicAccompanyRebateReimb(0);
            data.getGuidePayDetail().setmTotalShopDriverRebateReimb(0);
            data.getGuidePayDetail().setmTotalShopAccompanyRebateReimb(0);
        }

        // The header total comes from mTotalTravelAgencyPay, not from the sums of the groups
        // below.
        totalText.setText(CommonUtils.formatAmount(data.getmTotalTravelAgencyPay()));

        // Emptying the shared list first keeps a refresh from appending a second set of groups to
        // the adapter's data.
        groups.clear();

        /*导游个人收入*/
        PlanFinancialStatisticsGroup guideIncomeGroup = new PlanFinancialStatisticsGroup();
        // The group's value is the detail object's own total, so it still shows when all of its
        // items are later removed for being zero.
        guideIncomeGroup.setName("导游个人收入");
        guideIncomeGroup.setValue(data.getGuideIncomeDetail().getIncomeTotal());
        groups.add(guideIncomeGroup);
        PlanFinancialStatisticsItem guideIncomeItem_Service = new PlanFinancialStatisticsItem();
        guideIncomeItem_Service.setItemType(0);
        guideIncomeItem_Service.setValue(data.getGuideIncomeDetail().getmTotalServiceFeeGuideIncome());
        guideIncomeGroup.getItems().add(guideIncomeItem_Service);
        PlanFinancialStatisticsItem guideIncomeItem_Shop = new PlanFinancialStatisticsItem();
        guideIncomeItem_Shop.setItemType(1);
        guideIncomeItem_Shop.setValue(data.getGuideIncomeDetail().getmTotalShopCommissionGuideIncome());
        guideIncomeGroup.getItems().add(guideIncomeItem_Shop);
        PlanFinancialStatisticsItem guideIncomeItem_Self = new PlanFinancialStatisticsItem();
        guideIncomeItem_Self.setItemType(2);
        guideIncomeItem_Self.setValue(data.getGuideIncomeDetail().getmTotalSelfCommissionGuideIncome());
        guideIncomeGroup.getItems().add(guideIncomeItem_Self);
        PlanFinancialStatisticsItem guideIncomeItem_Scenic = new PlanFinancialStatisticsItem();
        guideIncomeItem_Scenic.setItemType(3);
        guideIncomeItem_Scenic.setValue(data.getGuideIncomeDetail().getmTotalScenicCommissionGuideIncome());
        guideIncomeGroup.getItems().add(guideIncomeItem_Scenic);

        /*导游现付*/
        PlanFinancialStatisticsGroup guidePayGroup = new PlanFinancialStatisticsGroup();
        // Types 4 to 12 are always added here; types 13 to 16 follow only when the agency config
        // flag equals 1.
        guidePayGroup.setName("导游现付");
        guidePayGroup.setValue(data.getGuidePayDetail().getPayTotal());
        groups.add(guidePayGroup);
        PlanFinancialStatisticsItem guidePayItem_Bus = new PlanFinancialStatisticsItem();
        guidePayItem_Bus.setItemType(4);
        guidePayItem_Bus.setValue(data.getGuidePayDetail().getmTotalBusCompanyReimb());
        guidePayGroup.getItems().add(guidePayItem_Bus);
        PlanFinancialStatisticsItem guidePayItem_Hotel = new PlanFinancialStatisticsItem();
        guidePayItem_Hotel.setItemType(5);
        guidePayItem_Hotel.setValue(data.getGuidePayDetail().getmTotalHotelReimb());
        guidePayGroup.getItems().add(guidePayItem_Hotel);
        PlanFinancialStatisticsItem guidePayItem_Restaurant = new PlanFinancialStatisticsItem();
        guidePayItem_Restaurant.setItemType(6);
        guidePayItem_Restaurant.setValue(data.getGuidePayDetail().getmTotalRestaurantReimb());
        guidePayGroup.getItems().add(guidePayItem_Restaurant);
        PlanFinancialStatisticsItem guidePayItem_Self = new PlanFinancialStatisticsItem();
        guidePayItem_Self.setItemType(7);
        guidePayItem_Self.setValue(data.getGuidePayDetail().getmTotalSelfCompanyReimb());
        guidePayGroup.getItems().add(guidePayItem_Self);
        PlanFinancialStatisticsItem guidePayItem_Scenic = new PlanFinancialStatisticsItem();
        guidePayItem_Scenic.setItemType(8);
        guidePayItem_Scenic.setValue(data.getGuidePayDetail().getmTotalScenicReimb());
        guidePayGroup.getItems().add(guidePayItem_Scenic);
        PlanFinancialStatisticsItem guidePayItem_Transport = new PlanFinancialStatisticsItem();
        guidePayItem_Transport.setItemType(9);
        guidePayItem_Transport.setValue(data.getGuidePayDetail().getmTotalTransportCompanyReimb());
        guidePayGroup.getItems().add(guidePayItem_Transport);
        PlanFinancialStatisticsItem guidePayItem_Insurance = new PlanFinancialStatisticsItem();
        guidePayItem_Insurance.setItemType(10);
        guidePayItem_Insurance.setValue(data.getGuidePayDetail().getmTotalInsuranceReimb());
        guidePayGroup.getItems().add(guidePayItem_Insurance);
        PlanFinancialStatisticsItem guidePayItem_Other = new PlanFinancialStatisticsItem();
        guidePayItem_Other.setItemType(11);
        guidePayItem_Other.setValue(data.getGuidePayDetail().getmTotalOtherPayReimb());
        guidePayGroup.getItems().add(guidePayItem_Other);
        PlanFinancialStatisticsItem guidePayItem_Out = new PlanFinancialStatisticsItem();
        guidePayItem_Out.setItemType(12);
        guidePayItem_Out.setValue(data.getGuidePayDetail().getmTotalOutTransferReimb());
        guidePayGroup.getItems().add(guidePayItem_Out);
        // The same flag is checked separately for each rebate item, adding types 13, 14, 15 and 16
        // in that order.
        if (app.travelAgencyConfig.getGuideAppCanInputDriverAndAccompanyRebate() == 1) {
            PlanFinancialStatisticsItem guidePayItem_Scenic_DriverRebate = new PlanFinancialStatisticsItem();
            guidePayItem_Scenic_DriverRebate.setItemType(13);
            guidePayItem_Scenic_DriverRebate.setValue(data.getGuidePayDetail().getmTotalScenicDriverRebateReimb());
            guidePayGroup.getItems().add(guidePayItem_Scenic_DriverRebate);
        }
        if (app.travelAgencyConfig.getGuideAppCanInputDriverAndAccompanyRebate() == 1) {
            PlanFinancialStatisticsItem guidePayItem_Scenic_AccompanyRebate = new PlanFinancialStatisticsItem();
            guidePayItem_Scenic_AccompanyRebate.setItemType(14);
            guidePayItem_Scenic_AccompanyRebate.setValue(data.getGuidePayDetail().getmTotalScenicAccompanyRebateReimb());
            guidePayGroup.getItems().add(guidePayItem_Scenic_AccompanyRebate);
        }
        if (app.travelAgencyConfig.getGuideAppCanInputDriverAndAccompanyRebate() == 1) {
            PlanFinancialStatisticsItem guidePayItem_Shop_DriverRebate = new PlanFinancialStatisticsItem();
            guidePayItem_Shop_DriverRebate.setItemType(15);
            guidePayItem_Shop_DriverRebate.setValue(data.getGuidePayDetail().getmTotalShopDriverRebateReimb());
            guidePayGroup.getItems().add(guidePayItem_Shop_DriverRebate);
        }
        if (app.travelAgencyConfig.getGuideAppCanInputDriverAndAccompanyRebate() == 1) {
            PlanFinancialStatisticsItem guidePayItem_Shop_AccompanyRebate = new PlanFinancialStatisticsItem();
            guidePayItem_Shop_AccompanyRebate.setItemType(16);
            guidePayItem_Shop_AccompanyRebate.setValue(data.getGuidePayDetail().getmTotalShopAccompanyRebateReimb());
            guidePayGroup.getItems().add(guidePayItem_Shop_AccompanyRebate);
        }

        /*导游还回*/
        PlanFinancialStatisticsGroup guideReceiveGroup = new PlanFinancialStatisticsGroup();
        // Items appear in the order they are added, not by type number.
        guideReceiveGroup.setName("导游还回");
        guideReceiveGroup.setValue(data.getGuideReceiveDetail().getReceiveTotal());
        groups.add(guideReceiveGroup);
        PlanFinancialStatisticsItem guideReceiveItem_Borrow = new PlanFinancialStatisticsItem();
        guideReceiveItem_Borrow.setItemType(17);
        guideReceiveItem_Borrow.setValue(data.getGuideReceiveDetail().getmTotalBorrowReceive());
        guideReceiveGroup.getItems().add(guideReceiveItem_Borrow);
        PlanFinancialStatisticsItem guideReceiveItem_Collect = new PlanFinancialStatisticsItem();
        guideReceiveItem_Collect.setItemType(18);
        guideReceiveItem_Collect.setValue(data.getGuideReceiveDetail().getmTotalCollectReceive());
        guideReceiveGroup.getItems().add(guideReceiveItem_Collect);
        PlanFinancialStatisticsItem guideReceiveItem_Handback = new PlanFinancialStatisticsItem();
        guideReceiveItem_Handback.setItemType(19);
        guideReceiveItem_Handback.setValue(data.getGuideReceiveDetail().getmTotalHandbackReceive());
        guideReceiveGroup.getItems().add(guideReceiveItem_Handback);
        PlanFinancialStatisticsItem guideReceiveItem_GuideMngFeeReceive = new PlanFinancialStatisticsItem();
        // Type 24 is added between types 19 and 20, so it is the fourth row in this group.
        guideReceiveItem_GuideMngFeeReceive.setItemType(24);
        guideReceiveItem_GuideMngFeeReceive.setValue(data.getGuideReceiveDetail().getmTotalGuideManageFeeReceive());
        guideReceiveGroup.getItems().add(guideReceiveItem_GuideMngFeeReceive);
        PlanFinancialStatisticsItem guideReceiveItem_Self = new PlanFinancialStatisticsItem();
        guideReceiveItem_Self.setItemType(20);
        guideReceiveItem_Self.setValue(data.getGuideReceiveDetail().getmTotalSelfReceive());
        guideReceiveGroup.getItems().add(guideReceiveItem_Self);
        PlanFinancialStatisticsItem guideReceiveItem_Scenic = new PlanFinancialStatisticsItem();
        guideReceiveItem_Scenic.setItemType(21);
        guideReceiveItem_Scenic.setValue(data.getGuideReceiveDetail().getmTotalScenicReceive());
        guideReceiveGroup.getItems().add(guideReceiveItem_Scenic);
        PlanFinancialStatisticsItem guideReceiveItem_Shop = new PlanFinancialStatisticsItem();
        guideReceiveItem_Shop.setItemType(22);
        guideReceiveItem_Shop.setValue(data.getGuideReceiveDetail().getmTotalShopCommisionCollectReceive());
        guideReceiveGroup.getItems().add(guideReceiveItem_Shop);
        PlanFinancialStatisticsItem guideReceiveItem_Other = new PlanFinancialStatisticsItem();
        guideReceiveItem_Other.setItemType(23);
        guideReceiveItem_Other.setValue(data.getGuideReceiveDetail().getmTotalOtherIncomeReceive());
        guideReceiveGroup.getItems().add(guideReceiveItem_Other);

        // Hide items whose amount is zero
        for (PlanFinancialStatisticsGroup group : groups) {
            // Matches are collected first and removed afterwards, because removing from a list
            // while a for-each loop walks it throws ConcurrentModificationException.
            List<PlanFinancialStatisticsItem> deleteList = new ArrayList<PlanFinancialStatisticsItem>();
            for (PlanFinancialStatisticsItem item : group.getItems()) {
                // Only exact zero is hidden. Negative amounts stay visible.
                if (item.getValue() == 0) deleteList.add(item);
            }
            // A group whose items are all zero keeps its header with no children.
            group.getItems().removeAll(deleteList);
        }

        if (adapter == null) {
            adapter = new FinancialStatisticsAdapter(context);
            // Both the adapter and this activity point at the same list, so later changes to
            // groups only need notifyDataSetChanged.
            adapter.groups = groups;
            listView.setAdapter(adapter);
            listView.setOnHeaderUpdateListener(this);
            listView.setOnChildClickListener(this);
            listView.setOnGroupClickListener(this);

            // Example: type 3 expands only index 1, the guide pay group. Any value outside 1 to 4
            // leaves every group collapsed.
            if (type == 1) {
                listView.expandGroup(0);
                listView.expandGroup(1);
                listView.expandGroup(2);
            } else if (type == 2) {
                listView.expandGroup(0);
            } else if (type == 3) {
                listView.expandGroup(1);
            } else if (type == 4) {
                listView.expandGroup(2);
            }

        } else {
            // On a refresh the groups are not re-expanded, so whatever the user expanded or
            // collapsed stays as it was.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With read true and a network, the request runs in mode 0. Otherwise it runs in mode 3, and a
     * toast is shown only when read was true.
     */
    final void refreshStatistics(boolean read) {
        if (read) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                requestStatistics(true);
            } else {
                requestStatistics(false);
                CommonUtils.showToast(activity, "暂无网络连接", Toast.LENGTH_SHORT, true);
            }
        } else {
            requestStatistics(false);
        }
    }

    private void requestStatistics(final boolean read) {
        // A call made while a request is already in flight does nothing, including a swipe during
        // the initial load.
        if (statisticsRequest == null) {
            statisticsRequest = HttpTask.newInstance(context, ApiConstants.PLAN_FINANCIAL_STATISTICS).addParam("token", app.token)
                    .addParam("planGuideReimbId", planId);
            // The mode passed below is 0 when read is true and 3 otherwise. The listener captures
            // read, so onFinish knows which kind of load just ended.
            statisticsRequest.executeWithMode(new TaskListener() {

                @Override
                public void onStart(HttpTask task) {
                    // The spinner shows for every request, not only swipe refreshes.
                    swipeRefresh.setRefreshing(true);
                }

                @Override
                public void onSuccess(HttpTask task, String result) {
                    SingleDataResponse resp = SingleDataResponse.parse(result, PlanFinancialStatisticsData.class);
                    // The statistics are drawn only when ErrorChecker accepts the parsed response.
                    if (ErrorChecker.checkResponse(activity, resp)) {
                        showStatistics((PlanFinancialStatisticsData) resp.data);
                    }
                }

                @Override
                public void onFinish(HttpTask task) {
                    swipeRefresh.setRefreshing(false);
                    // The field is cleared before the follow-up call, otherwise the null guard in
                    // requestStatistics would ignore it.
                    statisticsRequest = null;
                    // Only a first load that ran with read false chains a second load. The chained
                    // call passes read true, so if the network is available that request does not
                    // chain again.
                    if (firstLoad && !read) {
                        refreshStatistics(true);
                    }
                    firstLoad = false;
                }

                @Override
                public void onFailure(HttpTask task, String result) {
                    // Failures during the first load are not reported to the user.
                    if (!firstLoad) ErrorChecker.showError(activity, result);
                }

                @Override
                public void onCancel(HttpTask task) {
                }
            }, read ? 0 : 3);
        }
    }

    /**
     * Non-null while the config request is in flight. firstConfigLoad plays the same role as
     * firstLoad for the config loader.
     */
    HttpTask configRequest;
    boolean firstConfigLoad = true;

    /**
     * Uses the same read and mode rules as refreshStatistics, including the no-network toast.
     */
    final void refreshConfig(boolean read) {
        if (read) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                requestConfig(true);
            } else {
                requestConfig(false);
                CommonUtils.showToast(activity, "暂无网络连接", Toast.LENGTH_SHORT, true);
            }
        } else {
            requestConfig(false);
        }
    }

    private void requestConfig(final boolean read) {
        if (configRequest == null) {
            configRequest = HttpTask.newInstance(context, ApiConstants.TRAVEL_AGENCY_CONFIG).addParam("token", app.token)
                    .addParam("planGuideReimbId", planId);
            configRequest.executeWithMode(new TaskListener() {

                @Override
                public void onStart(HttpTask task) {
                }

                @Override
                public void onSuccess(HttpTask task, String result) {
                    SingleDataResponse resp = SingleDataResponse.parse(result, TravelAgencyConfig.class);
                    if (ErrorChecker.checkResponse(activity, resp)) {
                        // A response without data keeps the previously stored config. Nothing is
                        // redrawn here.
                        if (resp.data != null) {
                            app.setTravelAgencyConfig((TravelAgencyConfig) resp.data);
                        }
                    }
                }

                @Override
                public void onFinish(HttpTask task) {
                    // The same chaining as the statistics loader: cleared first, then one
                    // follow-up when the first load ran with read false.
                    configRequest = null;
                    if (firstConfigLoad && !read) {
                        refreshConfig(true);
                    }
                    firstConfigLoad = false;
                }

                @Override
                public void onFailure(HttpTask task, String result) {
                }

                @Override
                public void onCancel(HttpTask task) {
                }
            }, read ? 0 : 3);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Header callback. It fills the pinned header view built by getContentView with the name
        // and formatted total of the group at position.
        PlanFinancialStatisticsGroup group = adapter.getFinancialGroup(position);
        TextView nameText = (TextView) v.findViewById(R.id.tripplan_financial_statistics_group_name);
        TextView valueText = (TextView) v.findViewById(R.id.tripplan_financial_statistics_group_value);
        nameText.setText(group.getName());
        valueText.setText(CommonUtils.formatAmount(group.getValue()));
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false leaves the list's own expand and collapse handling in place.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // groupPosition and childPosition refer to the list after zero-valued items were removed,
        // so the type code is read from the item itself.
        PlanFinancialStatisticsItem item = adapter.getFinancialItem(groupPosition, childPosition);

        Intent intent = new Intent(activity, TripPlanFinancialStatisticsDetailActivity.class);
        intent.putExtra("type", item.getItemType());
        intent.putExtra("planId", planId);
        startActivity(intent);
        return false;
    }

    @Override
    public View getContentView() {
        // The view is inflated without a parent, so it gets no layout params from the XML. Width
        // and height are set explicitly here.
        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.tripplan_financial_statistics_list_item_title, null);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return header;
    }
}
