/*
 * Shows the itemized detail behind one financial statistics category of a tour plan. A numeric
 * type extra picks both a server method name and a layout of labeled rows. loadData sends the
 * token, plan id and method through HttpTask. A successful reply goes to parseDetailList, which
 * turns each order into a group of PlanFinancialStatisticsDetailItem rows, sets the total and
 * replaces the adapter's groups. The request field and the firstLoad flag are shared by the
 * listener callbacks: they keep one request in flight and chain a single forced refresh after the
 * first load.
 */
package com.telbetra.hct_guide.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.adapter.FinancialDetailAdapter;
import com.telbetra.hct_guide.bean.PlanFinancialStatisticsDetailItem;
import com.telbetra.hct_guide.bean.PlanFinancialStatisticsItem;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.util.Logger;
import com.telbetra.hct_guide.widget.TopBar;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The BaseActivity hooks initData, getLayoutId, initViews, initListeners and loadData are
 * overridden here. The context, activity and app fields used throughout come from that base class.
 */
public class TripPlanFinancialStatisticsDetailActivity extends BaseActivity {

	private LayoutInflater layoutInflater;

	private TopBar topBar;
	SwipeRefreshLayout swipeRefreshLayout;
	private TextView totalText;
	private ListView listView;
	private FinancialDetailAdapter adapter;

	/**
	 * Sent as the planGuideReimbId parameter of every detail request. It comes from the intent, or
	 * otherwise from the current trip plan.
	 */
	private String planId;

	/**
	 * A type number from 0 to 24 taken from the "type" extra. It picks the title, the server
	 * method in initData and the row layout in parseDetailList, so all three must stay in step
	 * when a type is added or renumbered.
	 */
	private int itemType;
	/**
	 * Read from ITEM_TYPE_NAME by type index in initData and shown in the top bar by initViews.
	 */
	private String title;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		layoutInflater = LayoutInflater.from(context);
		planId = getIntent().getStringExtra("planId");
		// With no planId extra, the plan id comes from app.tripPlan, so that plan must
		// be set before this screen opens. The +"" turns the id into the string sent as
		// planGuideReimbId.
		if (TextUtils.isEmpty(planId)) {
			planId = app.tripPlan.getId()+"";
		}
		// A missing "type" extra falls back to 0, so a caller that forgets it gets the first
		// category rather than an error.
		itemType = getIntent().getIntExtra("type", 0);
		// This lookup runs before the switch, so itemType must be a valid index of ITEM_TYPE_NAME.
		// Otherwise it throws ArrayIndexOutOfBoundsException here.
		title = PlanFinancialStatisticsItem.ITEM_TYPE_NAME[itemType];
		
		// Each type maps to exactly one server method, and parseDetailList switches on the same
		// numbers to read the fields that method returns. A value that matches no case hits
		// default and leaves apiMethod at its initial null.
		switch (itemType) {
		case 0:
			apiMethod = "findAllServiceFeeIncomeDetail";
			break;
		case 1:
			apiMethod = "findAllShopCommisionIncomeDetail";
			break;
		case 2:
			apiMethod = "findAllSelfCommisionIncomeDetail";
			break;
		case 3:
			apiMethod = "findAllScenicCommisionIncomeDetail";
			break;
		case 4:
			apiMethod = "findAllBusCompanyReimbDetail";
			break;
		case 5:
			apiMethod = "findAllHotelReimbDetail";
			break;
		case 6:
			apiMethod = "findAllRestaurantReimbDetail";
			break;
		case 7:
			apiMethod = "findAllSelfCompanyReimbDetail";
			break;
		case 8:
			apiMethod = "findAllScenicReimbDetail";
			break;
		case 9:
			apiMethod = "findAllTransportCompanyReimbDetail";
			break;
		case 10:
			apiMethod = "findAllInsuranceReimbDetail";
			break;
		case 11:
			apiMethod = "findAllOtherPayReimbDetail";
			break;
		case 12:
			apiMethod = "findAllOutTransferReimbDetail";
			break;
		case 13:
			apiMethod = "findAllScenicDriverRebateReimbDetail";
			break;
		case 14:
			apiMethod = "findAllScenicAccompanyRebateReimbDetail";
			break;
		case 15:
			apiMethod = "findAllShopDriverRebateReimbDetail";
			break;
		case 16:
			apiMethod = "findAllShopAccompanyRebateReimbDetail";
			break;
		case 17:
			apiMethod = "findAllBorrowReceiveDetail";
			break;
		case 18:
			apiMethod = "findAllCollectReceiveDetail";
			break;
		case 19:
			apiMethod = "findAllHandbackReceiveDetail";
			break;
		case 20:
			apiMethod = "findAllSelfReceiveDetail";
			break;
		case 21:
			apiMethod = "findAllScenicReceiveDetail";
			break;
		case 22:
			apiMethod = "findAllShopCommisionCollectReceiveDetail";
			break;			
		case 23:
			apiMethod = "findAllOtherIncomeReceiveDetail";
			break;			
		case 24:
			apiMethod = "findAllGuideManageFeeReceiveDetail";
			break;			
		default:
			break;
		}
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tripplan_financial_statistics_detail;
	}

	@Override
	protected void initViews() {
		topBar = (TopBar) findViewById(R.id.topBar);
		// Uses the title set in initData, so initData must already have run when this view setup
		// happens.
		topBar.setTitleText(title);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
		// These four colors cycle in the pull-to-refresh spinner that the request callbacks turn
		// on and off.
		swipeRefreshLayout.setColorSchemeResources(
				R.color.holo_blue_bright, R.color.holo_green_light,
				R.color.holo_orange_light, R.color.holo_red_light);

		totalText = (TextView) findViewById(R.id.tripplan_financial_statistics_detail_total);
		listView = (ListView) findViewById(R.id.tripplan_financial_statistics_detail_list);
		// The adapter is created empty of data from this screen; parseDetailList later assigns
		// adapter.groups directly and notifies it.
		adapter = new FinancialDetailAdapter(context);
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
		// A pull gesture asks for a forced load. With no network it still runs the ordinary
		// request and also shows the no-connection toast.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(true);
			}
		});
	}

	@Override
	protected void loadData() {
		// The normal entry point runs requestData(false). The onFinish of that first request then
		// chains one forced load on its own.
		loadData(false);
	}

	/**
	 * Only a forced load with the network available uses selfRequest true. A forced load without
	 * network falls back to the same request a plain load makes and toasts that there is no
	 * network connection (暂无网络连接).
	 */
	final void loadData(boolean forceRefresh) {
		if (forceRefresh) {
			if (NetworkUtils.isNetworkAvailable(activity)) {
				requestData(true);
			} else {
				requestData(false);
				CommonUtils.showToast(activity, "暂无网络连接", Toast.LENGTH_SHORT, true);
			}
		} else {
			requestData(false);
		}
	}

	/**
	 * The server method name chosen in initData and sent as the method parameter. It stays null
	 * for a type no case matches.
	 */
	private String apiMethod;

	/**
	 * The task in flight, or null when none. requestData starts a task only while this is null,
	 * and onFinish clears it.
	 */
	HttpTask request;
	/**
	 * Stays true until the first onFinish completes. While true, onFailure stays silent and the
	 * finish of a non-self request triggers one forced refresh.
	 */
	boolean firstLoad = true;

	/**
	 * selfRequest decides the mode handed to HttpTask: 0 when true, 3 when false. What each mode
	 * does is up to HttpTask. A call made while a task is still running is dropped, not queued, so
	 * a pull during a load only waits for the running result.
	 */
	private void requestData(boolean selfRequest) {
		if (request == null) {
			Logger.debug("API= " + ApiConstants.apiUrl + apiMethod);
			// All types post to the same ApiConstants.apiUrl. Only the method parameter differs,
			// and planGuideReimbId carries the plan id.
			request = HttpTask.newInstance(context, ApiConstants.apiUrl)
					.addParam("token", app.token)
					.addParam("planGuideReimbId", planId)
					.addParam("method", apiMethod);
			request.executeWithMode(new TaskListener() {
				@Override
				public void onStart(HttpTask task) {
					// Starting any request shows the refresh spinner, whether it came from a pull
					// or from the first load.
					swipeRefreshLayout.setRefreshing(true);
				}

				@Override
				public void onSuccess(HttpTask task, String result) {
					// An empty body shows the 返回数据错误 (bad data returned) toast and skips parsing,
					// so the previous rows and total stay on screen.
					if (TextUtils.isEmpty(result)) {
						CommonUtils.showToast(context, "返回数据错误", 0);
						return;
					}
					// A null map from jsonToMap gets the same toast and is not parsed.
					Map<String, Object> response = CommonUtils.jsonToMap(result);
					if (response == null) {
						CommonUtils.showToast(context, "返回数据错误", 0);
					} else {
						Response res = new Response();
						// The success value is turned into text and parsed as an int. A reply
						// whose success is missing, or not plain integer text, makes parseInt
						// throw NumberFormatException.
						res.success = Integer.parseInt(response.get("success")+"");
						res.message = response.get("message") + "";
						// checkResponse judges the success code and message. Only a passing reply
						// rebuilds the list, so an error reply leaves the earlier data displayed.
						if (ErrorChecker.checkResponse(activity, res)) {
							parseDetailList(response);
						}
					}
				}

				@Override
				public void onFinish(HttpTask task) {
					swipeRefreshLayout.setRefreshing(false);
					// This must run before the loadData(true) call below. Otherwise requestData
					// would still see the finished task and skip the follow-up request.
					request = null;
					// Trace of the first open: loadData() runs requestData(false), whose onFinish
					// sees firstLoad true and selfRequest false. That calls loadData(true), which
					// starts requestData(true) when the network is up. Once firstLoad is set false
					// below, no later onFinish chains again.
					if (firstLoad && !selfRequest) {
						loadData(true);
					}
					firstLoad = false;
				}

				@Override
				public void onFailure(HttpTask task, String stateMessage) {
					// Failures during the first load are not shown. Only later failures, such as
					// one during a pull refresh, reach showError.
					if (!firstLoad) {
						ErrorChecker.showError(activity, stateMessage);
					}
				}

				@Override
				public void onCancel(HttpTask task) {
				}
			}, selfRequest ? 0 : 3);
		}
	}
	
	/**
	 * Format 0 is the plain row. In parseDetailList, 1 marks a group's first row and 2 its main
	 * amount. 3 marks the 未记账 (not booked) note, and 4 and 5 mark the 未确认 and 已确认 (unconfirmed and
	 * confirmed) states of nested entries. How each format looks is decided by
	 * FinancialDetailAdapter.
	 */
	private PlanFinancialStatisticsDetailItem createItem(String title, Object content) {
		return new PlanFinancialStatisticsDetailItem(title, content, 0);
	}
	
	/**
	 * content may be a plain value, formatted text or, for the goodsList, payList and collectList
	 * rows, a list of row groups.
	 */
	private PlanFinancialStatisticsDetailItem createItem(String title, Object content, int format) {
		return new PlanFinancialStatisticsDetailItem(title, content, format);
	}
	
	/**
	 * Expects response.data to hold sumMoney and orderList. A missing data map or orderList throws
	 * NullPointerException. An empty orderList clears the list while the total is still set. Each
	 * order becomes one inner list of rows, kept in the server's order.
	 */
	private void parseDetailList(Map<String, Object> response) {
		List<List<PlanFinancialStatisticsDetailItem>> tmpFinancialStatisticsDetailItemWithGroups = new ArrayList<List<PlanFinancialStatisticsDetailItem>>();
		
		Map<String, Object> data = (Map<String, Object>)response.get("data");
		// The total comes straight from the server and is not recomputed from the rows built
		// below.
		double sumMoney = CommonUtils.toDouble(data.get("sumMoney"));
		List<Map<String, Object>> orderList = (List<Map<String, Object>>) data.get("orderList");
		Logger.info("orderList===========" + orderList);
		for (Map<String, Object> item : orderList) {
			List<PlanFinancialStatisticsDetailItem> list = new ArrayList<PlanFinancialStatisticsDetailItem>();
			// The case labels are not in numeric order (19 follows 12, and 23 follows 18), which
			// does not change matching. Whatever a case adds, one group is still added per order
			// after the switch.
			switch (itemType) {
			case 0:
				// Start and end dates are joined with a middle dot, as start·end. This row carries
				// format 1 as the group's first row.
				list.add(createItem("日期", CommonUtils.toSafeString(item.get("startPlanDate")) + "·"
						+ CommonUtils.toSafeString(item.get("endPlanDate")), 1));
				// Raw map values such as memberCount are passed without conversion, because
				// createItem takes Object. A number or null reaches the adapter unchanged.
				list.add(createItem("带团人数", item.get("memberCount")));
				list.add(createItem("备注", item.get("remark")));
				list.add(createItem("导服费", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("guideServiceFee"))), 2));
				break;
			case 1:
				list.add(createItem("商家", item.get("name"), 1));
				list.add(createItem("日期", item.get("orderDate")));
				list.add(createItem("进店人数", item.get("buyMemberCount")));
				list.add(createItem("总返佣", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("mTotalGuideRebate"))), 2));
				// A non-empty guideRealReimbTime counts as booked and shows the booking remark.
				// Only an empty or missing value shows the 未记账 label.
				if (item.get("guideRealReimbTime") == null || TextUtils.isEmpty("" + item.get("guideRealReimbTime"))) {
					list.add(createItem("记账备注", "未记账", 3));
				} else {
					list.add(createItem("记账备注", item.get("guideRealReimbRemark")));
				}
				// The shop's goods become nested groups of four rows each. They are stored as the
				// content of one row titled goodsList. shopGoodsOrderList must be present, because
				// the for loop throws NullPointerException on a null list.
				List<List<PlanFinancialStatisticsDetailItem>> tmpPlanFinancialStatisticsDetailItemWithGroups = new ArrayList<List<PlanFinancialStatisticsDetailItem>>();
				List<Map<String, Object>> goodsList = (List<Map<String, Object>>) item.get("shopGoodsOrderList");
				for (Map<String, Object> goods : goodsList) {
					List<PlanFinancialStatisticsDetailItem> shopItems = new ArrayList<PlanFinancialStatisticsDetailItem>();
					shopItems.add(createItem("商品", goods.get("goods")));
					shopItems.add(createItem("打单", CommonUtils.formatAmount(CommonUtils.toDouble(goods.get("buyMoney")))));
					shopItems.add(createItem("返佣", CommonUtils.formatAmount(CommonUtils.toDouble(goods.get("guideRebate"))), 2));
					shopItems.add(createItem("代收", CommonUtils.formatAmount(CommonUtils.toDouble(goods.get("mGuideCollect")))));
					tmpPlanFinancialStatisticsDetailItemWithGroups.add(shopItems);
				}
				list.add(createItem("goodsList", tmpPlanFinancialStatisticsDetailItemWithGroups));
				break;
			case 2:
				list.add(createItem("商家", item.get("name"), 1));
				list.add(createItem("项目", item.get("selfType")));
				list.add(createItem("日期", item.get("orderDate")));
				list.add(createItem("实收数量", CommonUtils.toDouble(CommonUtils.toDouble(item.get("guideRealReimbReceiveCount")))));
				// The base price row appears unless getGuideAppHidePriceInfo() returns 1. Hiding
				// it only shortens the group by one row.
				if (app.travelAgencyConfig.getGuideAppHidePriceInfo() != 1) {
					list.add(createItem("底价", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("price"))) + ""));
				}
				list.add(createItem("实收金额", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("guideRealReimbReceiveMoney")))));
				list.add(createItem("返佣", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("guideRebate"))), 2));
				if (item.get("guideRealReimbTime") == null || TextUtils.isEmpty("" + item.get("guideRealReimbTime"))) {
					list.add(createItem("记账备注", "未记账", 3));
				} else {
					list.add(createItem("记账备注", item.get("guideRealReimbRemark")));
				}
				break;
			case 3:
				list.add(createItem("景点", item.get("name"), 1));
				list.add(createItem("门票类别", item.get("ticketType")));
				list.add(createItem("日期", item.get("orderDate")));
				list.add(createItem("实收数量", CommonUtils.toDouble(CommonUtils.toDouble(item.get("guideRealReimbReceiveCount")))));
				if (app.travelAgencyConfig.getGuideAppHidePriceInfo() != 1) {
					list.add(createItem("底价", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("price"))) + ""));
				}
				list.add(createItem("实收金额", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("guideRealReimbReceiveMoney")))));
				list.add(createItem("返佣", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("guideRebate"))), 2));
				if (item.get("guideRealReimbTime") == null || TextUtils.isEmpty("" + item.get("guideRealReimbTime"))) {
					list.add(createItem("记账备注", "未记账", 3));
				} else {
					list.add(createItem("记账备注", item.get("guideRealReimbRemark")));
				}
				break;
			case 4:
				list.add(createItem("商家", item.get("name"), 1));
				list.add(createItem("日期", CommonUtils.toSafeString(item.get("startUseDate")) + "·"
						+ CommonUtils.toSafeString(item.get("endUseDate"))));
				// Bus type and licence number are joined by a tab, and the driver row below joins
				// name and mobile number the same way.
				list.add(createItem("车", CommonUtils.toSafeString(item.get("busType")) + "\t" + CommonUtils.toSafeString(item.get("licenceNumber"))));
				list.add(createItem("司机", CommonUtils.toSafeString(item.get("driverName")) + "\t" + CommonUtils.toSafeString(item.get("driverMobileNumber"))));
				list.add(createItem("现付", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("guideRealReimbMoney"))), 2));
				if (item.get("guideRealReimbTime") == null || TextUtils.isEmpty("" + item.get("guideRealReimbTime"))) {
					list.add(createItem("记账备注", "未记账", 3));
				} else {
					list.add(createItem("记账备注", item.get("guideRealReimbRemark")));
				}
				break;
			case 5:
				list.add(createItem("商家", item.get("name"), 1));
				list.add(createItem("日期", item.get("orderDate")));
				list.add(createItem("房型", item.get("hotelType")));
				list.add(createItem("数量", CommonUtils.toDouble(CommonUtils.toDouble(item.get("count")))));
				list.add(createItem("天数", item.get("times")));
				if (app.travelAgencyConfig.getGuideAppHidePriceInfo() != 1) {
					list.add(createItem("单价", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("price")))));
				}
				list.add(createItem("现付", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("guideRealReimbMoney"))), 2));
				if (item.get("guideRealReimbTime") == null || TextUtils.isEmpty("" + item.get("guideRealReimbTime"))) {
					list.add(createItem("记账备注", "未记账", 3));
				} else {
					list.add(createItem("记账备注", item.get("guideRealReimbRemark")));
				}
				break;
			case 6:
				list.add(createItem("商家", item.get("name"), 1));
				list.add(createItem("日期", item.get("orderDate")));
				// mealType starts blank. Only breakfast, lunch and dinner map to 早餐, 午餐 and 晚餐.
				// Any other value, including a missing one that "" + turns into "null", leaves the
				// meal row blank.
				String mealType = "";
				if ("breakfast".equals("" + item.get("mealType"))) {
					mealType = "早餐";
				} else if ("lunch".equals("" + item.get("mealType"))) {
					mealType = "午餐";
				} else if ("dinner".equals("" + item.get("mealType"))) {
					mealType = "晚餐";
				}
				list.add(createItem("用餐类别", mealType));
				list.add(createItem("餐饮类型", item.get("foodType")));
				list.add(createItem("数量", CommonUtils.toDouble(CommonUtils.toDouble(item.get("count")))));
				list.add(createItem("次数", item.get("times")));
				if (app.travelAgencyConfig.getGuideAppHidePriceInfo() != 1) {
					list.add(createItem("单价", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("price")))));
				}
				list.add(createItem("现付", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("guideRealReimbMoney"))), 2));
				if (item.get("guideRealReimbTime") == null || TextUtils.isEmpty("" + item.get("guideRealReimbTime"))) {
					list.add(createItem("记账备注", "未记账", 3));
				} else {
					list.add(createItem("记账备注", item.get("guideRealReimbRemark")));
				}
				break;
			case 7:
				list.add(createItem("商家", item.get("name"), 1));
				list.add(createItem("项目", item.get("selfType")));
				list.add(createItem("日期", item.get("orderDate")));
				list.add(createItem("实销数量", CommonUtils.toDouble(CommonUtils.toDouble(item.get("count")))));
				list.add(createItem("免去数量", CommonUtils.toDouble(CommonUtils.toDouble(item.get("freeCount")))));
				if (app.travelAgencyConfig.getGuideAppHidePriceInfo() != 1) {
					list.add(createItem("底价", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("price"))) + ""));
				}
				list.add(createItem("现付", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("guideRealReimbMoney"))), 2));
				if (item.get("guideRealReimbTime") == null || TextUtils.isEmpty("" + item.get("guideRealReimbTime"))) {
					list.add(createItem("记账备注", "未记账", 3));
				} else {
					list.add(createItem("记账备注", item.get("guideRealReimbRemark")));
				}
				break;
			case 8:
				list.add(createItem("景区", item.get("name"), 1));
				list.add(createItem("门票类别", item.get("ticketType")));
				list.add(createItem("日期", item.get("orderDate")));
				list.add(createItem("实销数量", CommonUtils.toDouble(CommonUtils.toDouble(item.get("count")))));
				list.add(createItem("免去数量", CommonUtils.toDouble(CommonUtils.toDouble(item.get("freeCount")))));
				if (app.travelAgencyConfig.getGuideAppHidePriceInfo() != 1) {
					list.add(createItem("底价", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("price"))) + ""));
				}
				list.add(createItem("现付", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("guideRealReimbMoney"))), 2));
				if (item.get("guideRealReimbTime") == null || TextUtils.isEmpty("" + item.get("guideRealReimbTime"))) {
					list.add(createItem("记账备注", "未记账", 3));
				} else {
					list.add(createItem("记账备注", item.get("guideRealReimbRemark")));
				}
				break;
			case 9:
				list.add(createItem("商家", item.get("name"), 1));
				list.add(createItem("日期", item.get("orderDate")));
				list.add(createItem("类别", item.get("transportType")));
				// The route is shown as start and destination joined by a hyphen.
				list.add(createItem("行程", CommonUtils.toSafeString(item.get("startPosition")) + "-"
						+ CommonUtils.toSafeString(item.get("destinationPosition"))));
				list.add(createItem("班次", item.get("shiftNumber")));
				list.add(createItem("数量", CommonUtils.toDouble(CommonUtils.toDouble(item.get("count")))));
				// In this type the unit price row is added without the hide-price check.
				list.add(createItem("单价", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("price")))));
				list.add(createItem("现付", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("guideRealReimbMoney"))), 2));
				if (item.get("guideRealReimbTime") == null || TextUtils.isEmpty("" + item.get("guideRealReimbTime"))) {
					list.add(createItem("记账备注", "未记账", 3));
				} else {
					list.add(createItem("记账备注", item.get("guideRealReimbRemark")));
				}
				break;
			case 10:
				list.add(createItem("商家", item.get("name"), 1));
				list.add(createItem("日期", item.get("orderDate")));
				list.add(createItem("险种", item.get("insuranceType")));
				list.add(createItem("数量", CommonUtils.toDouble(CommonUtils.toDouble(item.get("count")))));
				list.add(createItem("单价", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("price")))));
				list.add(createItem("现付", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("guideRealReimbMoney"))), 2));
				if (item.get("guideRealReimbTime") == null || TextUtils.isEmpty("" + item.get("guideRealReimbTime"))) {
					list.add(createItem("记账备注", "未记账", 3));
				} else {
					list.add(createItem("记账备注", item.get("guideRealReimbRemark")));
				}
				break;
			case 11:
				// These rows have no merchant or date; the item title heads the group.
				list.add(createItem("项目", item.get("title"), 1));
				list.add(createItem("数量", CommonUtils.toDouble(CommonUtils.toDouble(item.get("count")))));
				list.add(createItem("单价", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("price"))) + ""));
				list.add(createItem("现付", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("guideRealReimbMoney"))), 2));
				if (item.get("guideRealReimbTime") == null || TextUtils.isEmpty("" + item.get("guideRealReimbTime"))) {
					list.add(createItem("记账备注", "未记账", 3));
				} else {
					list.add(createItem("记账备注", item.get("guideRealReimbRemark")));
				}
				break;
			case 12:
				list.add(createItem("客户", CommonUtils.toSafeString(item.get("customerName")), 1));
				// Worked example: adultCount 2 and childCount 1 give 2大1小.
				list.add(createItem("人数", CommonUtils.toSafeString(item.get("adultCount")) + "大"
						+ CommonUtils.toSafeString(item.get("childCount")) + "小"));
				List<List<PlanFinancialStatisticsDetailItem>> codePlanFinancialStatisticsDetailItemWithGroups = new ArrayList<List<PlanFinancialStatisticsDetailItem>>();
				// Each guide-paid transfer entry becomes a nested group stored under payList. An
				// empty or missing guideRealReimbTime gives 未确认 with format 4, and any other value
				// gives 已确认 with format 5.
				List<Map<String, Object>> transferList = (List<Map<String, Object>>) item.get("outTransferOrderGuidePayList");
				for (Map<String, Object> transfer : transferList) {
					List<PlanFinancialStatisticsDetailItem> codeItems = new ArrayList<PlanFinancialStatisticsDetailItem>();
					codeItems.add(createItem("类型", transfer.get("type")));
					codeItems.add(createItem("项目", transfer.get("title")));
					codeItems.add(createItem("代付金额", CommonUtils.formatAmount(CommonUtils.toDouble(transfer.get("total"))), 2));
					if (transfer.get("guideRealReimbTime") == null || TextUtils.isEmpty("" + transfer.get("guideRealReimbTime"))) {
						codeItems.add(createItem("记账状态", "未确认", 4));
					} else {
						codeItems.add(createItem("记账状态", "已确认", 5));
					}
					codePlanFinancialStatisticsDetailItemWithGroups.add(codeItems);
				}
				list.add(createItem("payList", codePlanFinancialStatisticsDetailItemWithGroups));
				break;
			// Type 19 rows carry no booking note. The total field is the highlighted amount.
			case 19:
				list.add(createItem("项目", item.get("title"), 1));
				list.add(createItem("单价", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("price"))) + ""));
				list.add(createItem("数量", CommonUtils.toDouble(CommonUtils.toDouble(item.get("count")))));
				list.add(createItem("金额", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("total"))), 2));
				break;
			case 13:
				list.add(createItem("景点", item.get("name"), 1));
				list.add(createItem("门票类别", item.get("ticketType")));
				list.add(createItem("日期", item.get("orderDate")));
				list.add(createItem("实收数量", CommonUtils.toDouble(CommonUtils.toDouble(item
						.get("guideRealReimbReceiveCount")))));
				if (app.travelAgencyConfig.getGuideAppHidePriceInfo() != 1) {
					list.add(createItem("底价", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("price"))) + ""));
				}
				list.add(createItem("实收金额", CommonUtils.formatAmount(CommonUtils.toDouble(item
						.get("guideRealReimbReceiveMoney")))));
				// Here only the driver rebate is highlighted. Type 14 below highlights the
				// accompany rebate instead.
				list.add(createItem("司机佣金现付", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("driverRebate"))),
						2));
				if (item.get("guideRealReimbTime") == null || TextUtils.isEmpty("" + item.get("guideRealReimbTime"))) {
					list.add(createItem("记账备注", "未记账", 3));
				} else {
					list.add(createItem("记账备注", item.get("guideRealReimbRemark")));
				}
				break;
			case 14:
				list.add(createItem("景点", item.get("name"), 1));
				list.add(createItem("门票类别", item.get("ticketType")));
				list.add(createItem("日期", item.get("orderDate")));
				list.add(createItem("实收数量", CommonUtils.toDouble(CommonUtils.toDouble(item
						.get("guideRealReimbReceiveCount")))));
				if (app.travelAgencyConfig.getGuideAppHidePriceInfo() != 1) {
					list.add(createItem("底价", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("price"))) + ""));
				}
				list.add(createItem("实收金额", CommonUtils.formatAmount(CommonUtils.toDouble(item
						.get("guideRealReimbReceiveMoney")))));
				list.add(createItem("全陪佣金现付", CommonUtils.formatAmount(CommonUtils.toDouble(item
						.get("accompanyRebate"))), 2));
				if (item.get("guideRealReimbTime") == null || TextUtils.isEmpty("" + item.get("guideRealReimbTime"))) {
					list.add(createItem("记账备注", "未记账", 3));
				} else {
					list.add(createItem("记账备注", item.get("guideRealReimbRemark")));
				}
				break;
			case 15:
				list.add(createItem("商家", item.get("name"), 1));
				list.add(createItem("日期", item.get("orderDate")));
				list.add(createItem("进店人数", item.get("buyMemberCount")));
				// Type 15 follows the layout of type 1. It reads mTotalDriverRebate for the total
				// and driverRebate for each goods entry instead of the guide rebate fields.
				list.add(createItem("司机佣金现付总计", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("mTotalDriverRebate"))),
						2));
				if (item.get("guideRealReimbTime") == null || TextUtils.isEmpty("" + item.get("guideRealReimbTime"))) {
					list.add(createItem("记账备注", "未记账", 3));
				} else {
					list.add(createItem("记账备注", item.get("guideRealReimbRemark")));
				}
				List<List<PlanFinancialStatisticsDetailItem>> tmpDriverPlanFinancialStatisticsDetailItemWithGroups = new ArrayList<List<PlanFinancialStatisticsDetailItem>>();
				List<Map<String, Object>> goodssList = (List<Map<String, Object>>) item.get("shopGoodsOrderList");
				for (Map<String, Object> goods : goodssList) {
					List<PlanFinancialStatisticsDetailItem> driverItems = new ArrayList<PlanFinancialStatisticsDetailItem>();
					driverItems.add(createItem("商品", goods.get("goods")));
					driverItems.add(createItem("打单", CommonUtils.formatAmount(CommonUtils.toDouble(goods.get("buyMoney")))));
					driverItems.add(createItem("司机佣金现付", CommonUtils.formatAmount(CommonUtils.toDouble(goods.get("driverRebate"))),
							2));
					driverItems.add(createItem("代收", CommonUtils.formatAmount(CommonUtils.toDouble(goods.get("mGuideCollect")))));
					tmpDriverPlanFinancialStatisticsDetailItemWithGroups.add(driverItems);
				}
				list.add(createItem("goodsList", tmpDriverPlanFinancialStatisticsDetailItemWithGroups));
				break;
			case 16:
				list.add(createItem("商家", item.get("name"), 1));
				list.add(createItem("日期", item.get("orderDate")));
				list.add(createItem("进店人数", item.get("buyMemberCount")));
				// Type 16 repeats the type 15 layout with the accompany rebate fields.
				list.add(createItem("全陪佣金现付总计", CommonUtils.formatAmount(CommonUtils.toDouble(item
						.get("mTotalAccompanyRebate"))), 2));
				if (item.get("guideRealReimbTime") == null || TextUtils.isEmpty("" + item.get("guideRealReimbTime"))) {
					list.add(createItem("记账备注", "未记账", 3));
				} else {
					list.add(createItem("记账备注", item.get("guideRealReimbRemark")));
				}
				List<List<PlanFinancialStatisticsDetailItem>> tmpAccompanyPlanFinancialStatisticsDetailItemWithGroups = new ArrayList<List<PlanFinancialStatisticsDetailItem>>();
				List<Map<String, Object>> goodsssList = (List<Map<String, Object>>) item.get("shopGoodsOrderList");
				for (Map<String, Object> goods : goodsssList) {
					List<PlanFinancialStatisticsDetailItem> accompanyItems = new ArrayList<PlanFinancialStatisticsDetailItem>();
					accompanyItems.add(createItem("商品", goods.get("goods")));
					accompanyItems.add(createItem("打单", CommonUtils.formatAmount(CommonUtils.toDouble(goods.get("buyMoney")))));
					accompanyItems.add(createItem("全陪佣金现付", CommonUtils.formatAmount(CommonUtils.toDouble(goods
							.get("accompanyRebate"))), 2));
					accompanyItems.add(createItem("代收", CommonUtils.formatAmount(CommonUtils.toDouble(goods.get("mGuideCollect")))));
					tmpAccompanyPlanFinancialStatisticsDetailItemWithGroups.add(accompanyItems);
				}
				list.add(createItem("goodsList", tmpAccompanyPlanFinancialStatisticsDetailItemWithGroups));
				break;
			case 17:
				// The borrow date heads the group, and the borrowed amount is the highlighted row.
				list.add(createItem("日期", item.get("borrowDate"), 1));
				list.add(createItem("备注", item.get("remark")));
				list.add(createItem("借款金额", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("mBorrow"))), 2));
				break;
			case 18:
				// The contact name and mobile number are joined with a hyphen to head the group.
				// The size row uses the same 大 and 小 form, for example 3大0小.
				list.add(createItem("小组联系人",
						CommonUtils.toSafeString(item.get("contactName")) + "-"
								+ CommonUtils.toSafeString(item.get("contactMobileNumber")), 1));
				list.add(createItem("小组人数",
						CommonUtils.toSafeString(item.get("adultCount")) + "大"
								+ CommonUtils.toSafeString(item.get("childCount")) + "小"));
				List<List<PlanFinancialStatisticsDetailItem>> tmpInComePlanFinancialStatisticsDetailItemWithGroups = new ArrayList<List<PlanFinancialStatisticsDetailItem>>();
				// Collection entries become nested groups under collectList. They use the same
				// confirmed or unconfirmed rule as the type 12 transfers.
				List<Map<String, Object>> incomeList = (List<Map<String, Object>>) item.get("customerOrderCollectList");
				for (Map<String, Object> income : incomeList) {
					List<PlanFinancialStatisticsDetailItem> incomeItems = new ArrayList<PlanFinancialStatisticsDetailItem>();
					incomeItems.add(createItem("类型", income.get("type")));
					incomeItems.add(createItem("项目", income.get("title")));
					incomeItems.add(createItem("代收金额", CommonUtils.formatAmount(CommonUtils.toDouble(income.get("total"))), 2));
					if (income.get("guideRealReimbTime") == null || TextUtils.isEmpty("" + income.get("guideRealReimbTime"))) {
						incomeItems.add(createItem("记账状态", "未确认", 4));
					} else {
						incomeItems.add(createItem("记账状态", "已确认", 5));
					}
					tmpInComePlanFinancialStatisticsDetailItemWithGroups.add(incomeItems);
				}
				list.add(createItem("collectList", tmpInComePlanFinancialStatisticsDetailItemWithGroups));
				break;
			case 23:
				list.add(createItem("项目", item.get("title"), 1));
				list.add(createItem("数量", CommonUtils.toDouble(CommonUtils.toDouble(item.get("count")))));
				list.add(createItem("单价", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("price")))));
				// The layout matches type 11, but the amount is labeled 现收 and the price row has
				// no trailing + "".
				list.add(createItem("现收", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("guideRealReimbMoney"))), 2));
				if (item.get("guideRealReimbTime") == null || TextUtils.isEmpty("" + item.get("guideRealReimbTime"))) {
					list.add(createItem("记账备注", "未记账", 3));
				} else {
					list.add(createItem("记账备注", item.get("guideRealReimbRemark")));
				}
				break;
			case 20:
				list.add(createItem("商家", item.get("name"), 1));
				list.add(createItem("项目", item.get("selfType")));
				list.add(createItem("日期", item.get("orderDate")));
				list.add(createItem("实收数量", CommonUtils.toDouble(CommonUtils.toDouble(item
						.get("guideRealReimbReceiveCount")))));
				// The sell price row is added without the hide-price check, unlike the base price
				// rows of types 2 and 3.
				list.add(createItem("卖价", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("sellPrice"))) + ""));
				list.add(createItem("实收金额", CommonUtils.formatAmount(CommonUtils.toDouble(item
						.get("guideRealReimbReceiveMoney"))), 2));
				if (item.get("guideRealReimbTime") == null || TextUtils.isEmpty("" + item.get("guideRealReimbTime"))) {
					list.add(createItem("记账备注", "未记账", 3));
				} else {
					list.add(createItem("记账备注", item.get("guideRealReimbRemark")));
				}
				break;
			case 21:
				list.add(createItem("景区", item.get("name"), 1));
				list.add(createItem("门票类别", item.get("ticketType")));
				list.add(createItem("日期", item.get("orderDate")));
				list.add(createItem("实收数量", CommonUtils.toDouble(CommonUtils.toDouble(item
						.get("guideRealReimbReceiveCount")))));
				list.add(createItem("卖价", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("sellPrice"))) + ""));
				list.add(createItem("实收金额", CommonUtils.formatAmount(CommonUtils.toDouble(item
						.get("guideRealReimbReceiveMoney"))), 2));
				if (item.get("guideRealReimbTime") == null || TextUtils.isEmpty("" + item.get("guideRealReimbTime"))) {
					list.add(createItem("记账备注", "未记账", 3));
				} else {
					list.add(createItem("记账备注", item.get("guideRealReimbRemark")));
				}
				break;
			case 22:
				list.add(createItem("商家", item.get("name"), 1));
				list.add(createItem("日期", item.get("orderDate")));
				list.add(createItem("进店人数", item.get("buyMemberCount")));
				// In type 22 the collected amount is highlighted, both as the order total and as
				// each goods row's 代收, while 返佣 stays plain.
				list.add(createItem("总代收", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("mTotalGuideCollect"))),2));
				if (item.get("guideRealReimbTime") == null || TextUtils.isEmpty("" + item.get("guideRealReimbTime"))) {
					list.add(createItem("记账备注", "未记账", 3));
				} else {
					list.add(createItem("记账备注", item.get("guideRealReimbRemark")));
				}
				List<List<PlanFinancialStatisticsDetailItem>> tmpShopCollectPlanFinancialStatisticsDetailItemWithGroups = new ArrayList<List<PlanFinancialStatisticsDetailItem>>();
				List<Map<String, Object>> shopgoodsList = (List<Map<String, Object>>) item.get("shopGoodsOrderList");
				for (Map<String, Object> goods : shopgoodsList) {
					List<PlanFinancialStatisticsDetailItem> shopCollectItems = new ArrayList<PlanFinancialStatisticsDetailItem>();
					shopCollectItems.add(createItem("商品", goods.get("goods")));
					shopCollectItems.add(createItem("打单", CommonUtils.formatAmount(CommonUtils.toDouble(goods.get("buyMoney")))));
					shopCollectItems.add(createItem("返佣", CommonUtils.formatAmount(CommonUtils.toDouble(goods.get("guideRebate")))));
					shopCollectItems.add(createItem("代收", CommonUtils.formatAmount(CommonUtils.toDouble(goods.get("mGuideCollect"))),
							2));
					tmpShopCollectPlanFinancialStatisticsDetailItemWithGroups.add(shopCollectItems);
				}
				list.add(createItem("goodsList", tmpShopCollectPlanFinancialStatisticsDetailItemWithGroups));
				break;
			case 24:
				// Type 24 reuses the type 0 layout but shows guideManageFee in the amount row.
				list.add(createItem("日期", CommonUtils.toSafeString(item.get("startPlanDate")) + "·"
						+ CommonUtils.toSafeString(item.get("endPlanDate")), 1));
				list.add(createItem("带团人数", item.get("memberCount")));
				list.add(createItem("备注", item.get("remark")));
				list.add(createItem("管理费", CommonUtils.formatAmount(CommonUtils.toDouble(item.get("guideManageFee"))), 2));
				break;
			default:
				break;
			}
			// The group is added even if the switch added nothing to it, so every order yields
			// exactly one group.
			tmpFinancialStatisticsDetailItemWithGroups.add(list);
		}
		// The total is formatted the same way as the row amounts.
		totalText.setText(CommonUtils.formatAmount(sumMoney));

		// The groups are replaced as a whole, so a refresh never appends duplicates.
		// notifyDataSetChanged then makes the ListView redraw from the new groups.
		adapter.groups = tmpFinancialStatisticsDetailItemWithGroups;
		adapter.notifyDataSetChanged();
	}

}
