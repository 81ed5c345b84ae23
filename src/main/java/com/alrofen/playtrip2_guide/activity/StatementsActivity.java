/*
 * Builds a trip expense statement screen with totals in a header, a list of nine expense and
 * income sections loaded over HTTP, and a sticky tab bar that follows the scroll position.
 * onCreate reads the totals from the intent, binds views and calls loadData; the request
 * callback's onSuccess turns the response into dataList through fillData, and onFinish hands
 * dataList to the adapter, records each section header's scroll offset and sizes a placeholder
 * below the list. Scroll events map scrollY onto those offsets to highlight a tab and slide its
 * underline in both tab bars. Shared state includes dataList, scrollPositions, the two tab lists
 * and httpRequest, which is non-null only while a request runs.
 */
package com.alrofen.playtrip2_guide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.App;
import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.adapter.StatementsAdapter;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.bean.NewArrange;
import com.alrofen.playtrip2_guide.bean.NewBusCompanyArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewFinancialIncomePaymentList;
import com.alrofen.playtrip2_guide.bean.NewHotelArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewOtherArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewRestaurantArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewScenicArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewSelfPayArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewShopArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewTicketArrangeMapList;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.alrofen.playtrip2_guide.utils.DateUtils;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.widget.ExpandableHeightListView;
import com.telbetra.hct_guide.widget.ObservableScrollView;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.telbetra.hct_guide.widget.ScrollChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 报账单
 *
 */
public class StatementsActivity extends Activity implements View.OnClickListener, ScrollChangedListener {


	/**
	 * Tab order and section names: fillData must add sections under these exact strings, because
	 * indexOfTitle finds headers by them and scrollPositions index i belongs to tab i.
	 */
	static final String[] TITLES = new String[] { "酒店", "餐厅", "车", "景点", "购物",
			"自费", "票务", "其它收入", "其它支出" };

	private App app;

	SwipeRefreshLayout swipeRefreshLayout;
	private View backButton;
	private TextView titleText;
	private TextView moneyText;
	private TextView incomeText;
	private TextView surplusText;

	FrameLayout frameLayout;
	View placeholderView;

	ObservableScrollView scrollView;

	StatementsAdapter adapter;
	ExpandableHeightListView statementsList;

	/**
	 * Totals passed in through the intent, defaulting to 0; the big amount shown is incomeSum
	 * minus nowHaveMoney, so 1000 and 300 display 700.
	 */
	private double incomeSum;
	private double nowHaveMoney;

	View titleBar;
	/**
	 * Second tab bar, shown only once the in-content bar has scrolled above the viewport; every
	 * highlight and underline move is applied to both bars.
	 */
	private View titleBarCopy;
	/**
	 * Offset of each section header within the scroll view, in tab order; consecutive entries are
	 * read as [start, next start) ranges during scrolling.
	 */
	ArrayList<Integer> scrollPositions = new ArrayList<Integer>();

	ArrayList<View> titleItems = new ArrayList<View>();
	ArrayList<View> titleItemsCopy = new ArrayList<View>();

	HttpRequest httpRequest;
	/**
	 * Mixed rows for the adapter: maps keyed "title", "time", "noData", "hotel", "restaurant",
	 * "shop" or "scenic", plus raw arrangement beans; rebuilt from scratch by each fillData call.
	 */
	ArrayList<Object> dataList;
	/**
	 * True until the first non-refresh request finishes; meanwhile failures are not reported, and
	 * that first finish triggers a second, network-forced load.
	 */
	boolean firstLoad = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before initView, which formats incomeSum and nowHaveMoney, and
		// initView before setupList, which uses the list and refresh views it binds.
		initData();
		initLayout();
		initView();
		initListener();
		setupList();
	}

	private void initData() {
		app = (App) getApplication();
		Intent intent = getIntent();
		incomeSum = intent.getDoubleExtra("incomeSum", 0d);
		nowHaveMoney = intent.getDoubleExtra("nowHaveMoney", 0d);
	}

	private void initLayout() {
		setContentView(R.layout.activity_statements);
	}

	private void initView() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
		swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);

		backButton = findViewById(R.id.topbarBack);
		titleText = (TextView) findViewById(R.id.topbarTitle);
		moneyText = (TextView) findViewById(R.id.statementsMoney);
		incomeText = (TextView) findViewById(R.id.guideIncome);
		surplusText = (TextView) findViewById(R.id.surplusMoney);
		titleText.setText("报账单");
		String money = CommonUtils.formatDecimal(incomeSum - nowHaveMoney);
		moneyText.setText(money);
		incomeText.setText("￥" + CommonUtils.formatDecimal(incomeSum));
		surplusText.setText("￥" + CommonUtils.formatDecimal(nowHaveMoney));

		titleBar = findViewById(R.id.statementsTitleItem);
		titleBarCopy = findViewById(R.id.statementsTitleItemCopy);
		addTitleItems(titleItems, titleBar);
		addTitleItems(titleItemsCopy, titleBarCopy);
		// Start with the first tab highlighted in both bars, before any scroll event has run.
		highlightTitle(titleItems, titleItems.get(0));
		highlightTitle(titleItemsCopy, titleItemsCopy.get(0));

		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		placeholderView = (View) findViewById(R.id.zhanwei);

		scrollView = (ObservableScrollView) findViewById(R.id.rootScrollView);
		scrollView.setScrollViewListener(this);

		statementsList = (ExpandableHeightListView) findViewById(R.id.statementsList);
		statementsList.setExpanded(true);
	}

	private void initListener() {
		backButton.setOnClickListener(this);
	}

	/**
	 * Pull-to-refresh loads with isUserRefresh true; the adapter starts with no data until the
	 * first request finishes and onFinish supplies dataList.
	 */
	private void setupList() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(true);
			}
		});

		adapter = new StatementsAdapter(this, null);
		statementsList.setAdapter(adapter);
		loadData(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topbarBack:
				finish();
				break;
		}
	}

	@Override
	public void onScrollChanged(ObservableScrollView aScrollView, int left, int top, int oldLeft, int oldTop) {
		if (aScrollView.getScrollY() - titleBar.getY() <= 0) {
			titleBarCopy.setVisibility(View.GONE);
		} else {
			titleBarCopy.setVisibility(View.VISIBLE);
		}

		if (scrollPositions != null && scrollPositions.size() > 0) {
			for (int i = 0; i < scrollPositions.size(); i++) {
				if (i != scrollPositions.size() - 1) {
					if (aScrollView.getScrollY() >= scrollPositions.get(i)
							&& aScrollView.getScrollY() < scrollPositions.get(i + 1)) {
						updateIndicator(aScrollView, i, false);
					}
				} else {
					if (aScrollView.getScrollY() >= scrollPositions.get(i)) {
						updateIndicator(aScrollView, i, true);
					}
				}
			}
		}
	}

	// Moves the tab underline in proportion to how far the current section has been scrolled
	private void updateIndicator(ScrollView aScrollView, int tabNumber, boolean last) {
		// Re-highlights only when the tab's underline is still invisible, so scroll events inside
		// an already active section skip recoloring.
		if (!titleItems.isEmpty()) {
			if (titleItems.get(tabNumber).findViewById(R.id.line).getVisibility() == View.INVISIBLE) {
				highlightTitle(titleItems, titleItems.get(tabNumber));
			}
		}
		if (!titleItemsCopy.isEmpty()) {
			if (titleItemsCopy.get(tabNumber).findViewById(R.id.line).getVisibility() == View.INVISIBLE) {
				highlightTitle(titleItemsCopy, titleItemsCopy.get(tabNumber));
			}
		}
		double y;
		// y is the section's length in pixels: next start minus this start, or for the last
		// section the scroll view height minus its start.
		if (last) {
			y = aScrollView.getHeight() - scrollPositions.get(tabNumber);
		} else {
			y = scrollPositions.get(tabNumber + 1) - scrollPositions.get(tabNumber);
		}
		double td = aScrollView.getScrollY() - scrollPositions.get(tabNumber);
		// The underline moves across the tab by the fraction of the section already scrolled. For
		// tab 2 at x 200 with width 100, a 300-pixel section scrolled 150 in gives 100 × 0.5 + 200
		// = 250.
		int pixelsToMove = (int) (titleItems.get(tabNumber).getWidth() * (td / y));
		if (tabNumber != 0) {
			pixelsToMove += titleItems.get(tabNumber).getX();
		}
		titleBar.findViewById(R.id.line2).setX(pixelsToMove);
		titleBarCopy.findViewById(R.id.line2).setX(pixelsToMove);
		((HorizontalScrollView) titleBar.findViewById(R.id.horizontalScrollView))
				.smoothScrollTo(pixelsToMove, 0);
		((HorizontalScrollView) titleBarCopy.findViewById(R.id.horizontalScrollView))
				.smoothScrollTo(pixelsToMove, 0);
	}

	/**
	 * Offset per section is titleBar's y plus the header row's y in the list plus 8dp. Nothing is
	 * recorded until the list has at least as many child rows as titles, which leaves
	 * scrollPositions empty, so scroll tracking is skipped and tab taps fail inside their catch.
	 */
	final void recordScrollPositions() {
		for (int i = 0; i < TITLES.length; i++) {
			// Any failure for one title is caught and printed, so that title's offset is simply
			// not added.
			try {
				if(statementsList.getChildCount() >= TITLES.length) {
					float y = titleBar.getY() + statementsList.getChildAt(indexOfTitle(TITLES[i])).getY()
							+ CommonUtils.dpToPx(this,8);
					scrollPositions.add((int) y);
				}
			} catch (Exception e) {
				System.out.println("Exception -- StatementsActivity -- 333");
			}
		}
	}

	/**
	 * Inflates one tab per title into parent's linearLayout and appends it to target, so a tab's
	 * index in target matches its index in TITLES.
	 */
	private void addTitleItems(ArrayList<View> target, View parent) {
		for (int i = 0; i < TITLES.length; i++) {
			View item = LayoutInflater.from(this).inflate(R.layout.statements_title, null);
			((TextView) item.findViewById(R.id.text)).setText(TITLES[i]);
			((LinearLayout) parent.findViewById(R.id.linearLayout)).addView(item);
			target.add(item);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int index;
						// The same handler serves both bars, so the index comes from whichever
						// list holds the tapped view; both lists share TITLES order and map to the
						// same offset.
						if (titleItems.contains(v)) {
							index = titleItems.indexOf(v);
						} else {
							index = titleItemsCopy.indexOf(v);
						}
						// Throws when offsets have not been recorded yet; the catch turns the tap
						// into a no-op.
						scrollView.smoothScrollTo(0, scrollPositions.get(index));
					} catch (Exception e) {
						System.out.println("Exception -- StatementsActivity -- 200");
					}
				}
			});
		}
	}

	/**
	 * Matches by reference: the given view gets yellow text and a visible underline, and every
	 * other tab is reset. updateIndicator reads that underline visibility as the "already
	 * highlighted" marker.
	 */
	private void highlightTitle(ArrayList<View> target, View title) {
		for (int i = 0; i < TITLES.length; i++) {
			TextView titleText = (TextView) target.get(i).findViewById(R.id.text);
			View line = (View) target.get(i).findViewById(R.id.line);
			if (title == target.get(i)) {
				titleText.setTextColor(getResources().getColor(R.color.yellow));
				line.setVisibility(View.VISIBLE);
			} else {
				titleText.setTextColor(getResources().getColor(R.color.schedule_arrange_item_value_textcolor));
				line.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Always produces nine sections in TITLES order; with a null arrange each section becomes a
	 * header followed by a "no data" row.
	 */
	public void fillData(NewArrange arrange) {
		dataList = new ArrayList<Object>();
		if (arrange != null) {
			addSectionData("酒店", arrange, arrange.hotelArrangeMapList);
			addSectionData("餐厅", arrange, arrange.restaurantArrangeMapList);
			addBusCompanyData("车", arrange, arrange.busCompanyArrangeMapList);
			addSectionData("景点", arrange, arrange.scenicArrangeMapList);
			addSectionData("购物", arrange, arrange.shopArrangeMapList);
			addSectionData("自费", arrange, arrange.selfPayArrangeMapList);
			addSectionData("票务", arrange, arrange.ticketArrangeMapList);
			addSectionData("其它收入", arrange, arrange.financialIncomePaymentMapList);
			addSectionData("其它支出", arrange, arrange.otherArrangeMapList);
		} else {
			addSectionData("酒店", null,null);
			addSectionData("餐厅", null,null);
			addBusCompanyData("车", null,null);
			addSectionData("景点", null,null);
			addSectionData("购物", null,null);
			addSectionData("自费", null,null);
			addSectionData("票务", null,null);
			addSectionData("其它收入", null,null);
			addSectionData("其它支出", null,null);
		}
	}


	/**
	 * Adds the header map, then walks trip days 0 to days−1, taking target =
	 * getDateOfDay(startTime, i + 1). An item joins a day when getDateOfDay(startTime, whichDay)
	 * equals target, so whichDay 2 lands on the second day. Only items with a non-empty
	 * billUpdateTime are kept.
	 */
	private void addSectionData(String name, NewArrange arrange, List data) {
		HashMap hashMap = new HashMap();
		hashMap.put("title", name);
		dataList.add(hashMap);

		if (data != null && data.size() > 0) {
			boolean countNoData = true;
			for (int i = 0; i < arrange.days; i++) {
				ArrayList dataTemp = new ArrayList();
				String target = DateUtils.getDateOfDay(arrange.startTime, i + 1);
				for (int j = 0; j < data.size(); j++) {
					// Items of a type not matched below keep both strings empty, so the
					// billUpdateTime check drops them.
					String timeStampTemp = "";
					String billUpdateTime = "";
					if (data.get(j) instanceof  NewHotelArrangeMapList) {
						timeStampTemp = DateUtils.getDateOfDay(arrange.startTime, ((NewHotelArrangeMapList) data.get(j)).whichDay);
						billUpdateTime = ((NewHotelArrangeMapList) data.get(j)).billUpdateTime;
					} else if (data.get(j) instanceof NewRestaurantArrangeMapList) {
						timeStampTemp = DateUtils.getDateOfDay(arrange.startTime, ((NewRestaurantArrangeMapList) data.get(j)).whichDay);
						billUpdateTime = ((NewRestaurantArrangeMapList) data.get(j)).billUpdateTime;
					} else if (data.get(j) instanceof NewScenicArrangeMapList) {
						timeStampTemp = DateUtils.getDateOfDay(arrange.startTime, ((NewScenicArrangeMapList) data.get(j)).whichDay);
						billUpdateTime = ((NewScenicArrangeMapList) data.get(j)).billUpdateTime;
					} else if (data.get(j) instanceof NewShopArrangeMapList) {
						timeStampTemp = DateUtils.getDateOfDay(arrange.startTime, ((NewShopArrangeMapList) data.get(j)).whichDay);
						billUpdateTime = ((NewShopArrangeMapList) data.get(j)).billUpdateTime;
					} else if (data.get(j) instanceof NewSelfPayArrangeMapList) {
						timeStampTemp = DateUtils.getDateOfDay(arrange.startTime, ((NewSelfPayArrangeMapList) data.get(j)).whichDay);
						billUpdateTime = ((NewSelfPayArrangeMapList) data.get(j)).billUpdateTime;
					} else if (data.get(j) instanceof NewTicketArrangeMapList) {
						timeStampTemp = DateUtils.getDateOfDay(arrange.startTime, ((NewTicketArrangeMapList) data.get(j)).whichDay);
						billUpdateTime = ((NewTicketArrangeMapList) data.get(j)).billUpdateTime;
					} else if (data.get(j) instanceof NewFinancialIncomePaymentList) {
						timeStampTemp = DateUtils.getDateOfDay(arrange.startTime, ((NewFinancialIncomePaymentList) data.get(j)).whichDay);
						billUpdateTime = ((NewFinancialIncomePaymentList) data.get(j)).billUpdateTime;
					} else if (data.get(j) instanceof NewOtherArrangeMapList) {
						timeStampTemp = DateUtils.getDateOfDay(arrange.startTime,((NewOtherArrangeMapList) data.get(j)).whichDay);
						billUpdateTime = ((NewOtherArrangeMapList) data.get(j)).billUpdateTime;
					}
					if (!TextUtils.isEmpty(billUpdateTime)) {
						// 针对某一天
						if (target.equals(timeStampTemp)) {
							dataTemp.add(data.get(j));
						}
					}
				}
				// The first item's type picks the layout for the day: hotel, restaurant, shop and
				// scenic items are grouped by resourceId in first-seen order, and other types are
				// added flat after the date row.
				if (!dataTemp.isEmpty()) {
					HashMap hashMap1 = new HashMap();
					hashMap1.put("time", target);
					dataList.add(hashMap1);
					if (dataTemp.get(0) instanceof NewHotelArrangeMapList) {
						// Distinct resourceIds in order of first appearance; resourceIds [5, 7, 5]
						// give ids [5, 7] and then groups [item1, item3] and [item2].
						ArrayList ids = new ArrayList();
						for (int k = 0; k < dataTemp.size(); k++) {
							NewHotelArrangeMapList temp = (NewHotelArrangeMapList) dataTemp.get(k);
							if (!ids.contains(temp.resourceId)) {
								ids.add(temp.resourceId);
							}
						}
						for (int i1 = 0; i1 < ids.size(); i1++) {
							HashMap hashMap2 = new HashMap();
							ArrayList groups = new ArrayList();
							for (int i2 = 0; i2 < dataTemp.size(); i2++) {
								NewHotelArrangeMapList temp = (NewHotelArrangeMapList) dataTemp.get(i2);
								// The id is stored boxed in the raw list and unboxed here for a
								// numeric compare with resourceId.
								if ((long) ids.get(i1) == temp.resourceId) {
									groups.add(temp);
								}
							}
							hashMap2.put("hotel", groups);
							dataList.add(hashMap2);
						}
					} else if (dataTemp.get(0) instanceof NewRestaurantArrangeMapList) {
						ArrayList ids = new ArrayList();
						for (int k = 0; k < dataTemp.size(); k++) {
							NewRestaurantArrangeMapList temp = (NewRestaurantArrangeMapList) dataTemp.get(k);
							if (!ids.contains(temp.resourceId)) {
								ids.add(temp.resourceId);
							}
						}
						for (int i1 = 0; i1 < ids.size(); i1++) {
							HashMap hashMap2 = new HashMap();
							ArrayList groups = new ArrayList();
							for (int i2 = 0; i2 < dataTemp.size(); i2++) {
								NewRestaurantArrangeMapList temp = (NewRestaurantArrangeMapList) dataTemp.get(i2);
								if ((long) ids.get(i1) == temp.resourceId) {
									groups.add(temp);
								}
							}
							hashMap2.put("restaurant", groups);
							dataList.add(hashMap2);
						}
					} else if (dataTemp.get(0) instanceof NewShopArrangeMapList) {
						ArrayList ids = new ArrayList();
						for (int k = 0; k < dataTemp.size(); k++) {
							NewShopArrangeMapList temp = (NewShopArrangeMapList) dataTemp.get(k);
							if (!ids.contains(temp.resourceId)) {
								ids.add(temp.resourceId);
							}
						}
						for (int i1 = 0; i1 < ids.size(); i1++) {
							HashMap hashMap2 = new HashMap();
							ArrayList groups = new ArrayList();
							for (int i2 = 0; i2 < dataTemp.size(); i2++) {
								NewShopArrangeMapList temp = (NewShopArrangeMapList) dataTemp.get(i2);
								if ((long) ids.get(i1) == temp.resourceId) {
									groups.add(temp);
								}
							}
							hashMap2.put("shop", groups);
							dataList.add(hashMap2);
						}
					} else if (dataTemp.get(0) instanceof NewScenicArrangeMapList) {
						ArrayList ids = new ArrayList();
						for (int k = 0; k < dataTemp.size(); k++) {
							NewScenicArrangeMapList temp = (NewScenicArrangeMapList) dataTemp.get(k);
							if (!ids.contains(temp.resourceId)) {
								ids.add(temp.resourceId);
							}
						}
						for (int i1 = 0; i1 < ids.size(); i1++) {
							HashMap hashMap2 = new HashMap();
							ArrayList groups = new ArrayList();
							for (int i2 = 0; i2 < dataTemp.size(); i2++) {
								NewScenicArrangeMapList temp = (NewScenicArrangeMapList) dataTemp.get(i2);
								if ((long) ids.get(i1) == temp.resourceId) {
									groups.add(temp);
								}
							}
							hashMap2.put("scenic", groups);
							dataList.add(hashMap2);
						}
					} else {
						dataList.addAll(dataTemp);
					}
					// Set once any day yields rows; if no day does, a single "no data" row follows
					// the header.
					countNoData = false;
				}
			}
			if (countNoData) {
				HashMap hashMap5 = new HashMap();
				hashMap5.put("noData", "没有找到" + name + "数据");
				dataList.add(hashMap5);
			}
		} else {
			HashMap hashMap5 = new HashMap();
			hashMap5.put("noData", "没有找到" + name + "数据");
			dataList.add(hashMap5);
		}
	}

	/**
	 * Looks only at the first bus entry: if its billUpdateTime is set it is shown under a date row
	 * holding the raw startTime; any other entries are never added.
	 */
	private void addBusCompanyData(String name, NewArrange arrange,List<NewBusCompanyArrangeMapList> busCompanyArrangeMapLists) {
		HashMap hashMap = new HashMap();
		hashMap.put("title", name);
		dataList.add(hashMap);
		if (busCompanyArrangeMapLists != null && busCompanyArrangeMapLists.size() > 0 && !TextUtils.isEmpty(busCompanyArrangeMapLists.get(0).billUpdateTime)) {
			HashMap hashMap1 = new HashMap();
			hashMap1.put("time", arrange.startTime);
			dataList.add(hashMap1);
			dataList.add(busCompanyArrangeMapLists.get(0));
		} else {
			HashMap hashMap5 = new HashMap();
			hashMap5.put("noData", "没有找到" + name + "数据");
			dataList.add(hashMap5);
		}
	}

	/**
	 * A user refresh with network requests with isUserRefresh true; without network it falls back
	 * to the false mode and shows a toast. Non-user loads always use false. The flag picks the
	 * last argument passed to execute.
	 */
	public void loadData(boolean isUserRefresh) {
		if (isUserRefresh) {
			if (NetworkUtils.isNetworkAvailable(this)) {
				requestData(true);
			} else {
				requestData(false);
				CommonUtils.showToast(this, "暂无网络连接",0, true);
			}
		} else {
			requestData(false);
		}
	}

	private void requestData(final boolean isUserRefresh) {
		// A call while a request is still in flight is ignored; onFinish resets httpRequest to
		// null to allow the next one.
		if (httpRequest == null) {
			httpRequest = HttpRequest.create(ApiUrls.ARRANGE_URL,5000).addHeader("accessToken", app.token)
					.addParam("tripPlanId", app.getTrip().tripPlanId + "");
			httpRequest.execute(new RequestCallback2() {
				@Override
				public void onStart(HttpRequest request) {
					swipeRefreshLayout.post(new Runnable() {
						@Override
						public void run() {
							swipeRefreshLayout.setRefreshing(true);
						}
					});
				}

				@Override
				public void onSuccess(HttpRequest request, String result) {
					System.out.println("resultArranGe============="+result);
					SingleDataResponse response = SingleDataResponse.parse(result,NewArrange.class);
					// fillData runs only when the response passes the check; otherwise dataList
					// keeps its previous value.
					if (ResponseUtils.checkResponse(StatementsActivity.this,response,  true)) {
						fillData((NewArrange)response.data);
					}
				}

				@Override
				public void onFinish(HttpRequest request) {
					// Cleared before the chained loadData(true) below, which would otherwise be
					// ignored by requestData's null check.
					httpRequest = null;
					if (firstLoad && !isUserRefresh) {
						firstLoad = false;
						loadData(true);
					}
					adapter.setData(dataList);
					adapter.notifyDataSetChanged();

					// Cleared first so offsets from the previous layout are not mixed with the new
					// ones.
					scrollPositions.clear();
					recordScrollPositions();

					// Posted so the heights are read after the list has laid out the new rows. The
					// placeholder gets frame height − bar height − height of the rows from the
					// last header on + 8dp − 1; frame 1600, bar 100, rows 400 and 8dp = 24 give
					// 1123. A positive value lets the last section scroll up to the tab bar.
					statementsList.post(new Runnable() {
						@Override
						public void run() {
					if(statementsList.getChildCount() >= TITLES.length){
						int height = frameLayout.getHeight() - titleBar.getHeight();
						int height1 = 0;
						for (int i = indexOfTitle(TITLES[TITLES.length - 1]); i < dataList.size(); i++) {
							height1 += statementsList.getChildAt(i).getHeight();
						}
						height = height - height1 + CommonUtils.dpToPx(StatementsActivity.this,8)-1;
						if(height > 0){
							LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									height);
							placeholderView.setLayoutParams(llParams);
						}
					}
						}
					});

					swipeRefreshLayout.setRefreshing(false);
				}

				@Override
				public void onFailure(HttpRequest request, String message) {
					// Errors stay silent until the first load has finished.
					if (!firstLoad) {
						ResponseUtils.showError(StatementsActivity.this, message);
					}
				}

				@Override
				public void onCancel(HttpRequest request) {

				}
			}, isUserRefresh ? 0 : 3);
		}
	}

	/**
	 * Linear scan returning the index of the last "title" map equal to title, or −1 when dataList
	 * has none.
	 */
	public int indexOfTitle(String title) {
		int temp = -1;
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i) instanceof HashMap) {
				if (((HashMap) dataList.get(i)).containsKey("title") && title
						.equals(((HashMap) dataList.get(i)).get("title"))) {
					temp = i;
				}
			}
		}
		return temp;
	}

}
