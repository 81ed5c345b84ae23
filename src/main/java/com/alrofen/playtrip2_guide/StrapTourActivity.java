/*
 * Shows a guide's trip count and income, grouped by year or by month, in a paged pull-to-refresh
 * list. onCreate sets up the title bar and list, then loadTours requests one page of the
 * trip/account book. On success, mergeBook folds that page into the held book, buildYearItems or
 * buildMonthItems turns it into list items, and the adapter and header are filled. The page number
 * lives in adapter.page: refresh, load-more, year choice and agency choice reset or advance it
 * before calling loadTours, and the failure paths roll it back. While isInit is still true, every
 * finished tour request starts loadAgencies, whose list feeds the agency popup.
 */
package com.alrofen.playtrip2_guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.adapter.StrapTourAdapter;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.bean.CooperatedAgencyEntity;
import com.alrofen.playtrip2_guide.bean.MyTripAndMenoyDetails;
import com.alrofen.playtrip2_guide.bean.MyTripAndMoeny;
import com.alrofen.playtrip2_guide.bean.MyTripOrAccountBook;
import com.alrofen.playtrip2_guide.bean.StrapTourDataBean;
import com.alrofen.playtrip2_guide.bean.StrapTourInfo;
import com.alrofen.playtrip2_guide.bean.StrapTourItem;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback;
import com.alrofen.playtrip2_guide.parser.ListDataResponse;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.alrofen.playtrip2_guide.utils.ImageCompressor;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.alrofen.playtrip2_guide.utils.ToastUtils;
import com.alrofen.playtrip2_guide.widget.AppTitleBar;
import com.alrofen.playtrip2_guide.widget.TravelAgencyPopupWindow;
import com.alrofen.playtrip2_guide.widget.TravelAgencySelectListener;
import com.alrofen.playtrip2_guide.widget.YearPopupWindow;
import com.alrofen.playtrip2_guide.widget.YearSelectListener;
import com.alrofen.playtrip2_guide.widget.xlistview.XListView;
import com.alrofen.playtrip2_guide.widget.xlistview.XListViewListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.network.NetworkUtils;

/**
 * 带团量
 * 
 */
public class StrapTourActivity extends Activity implements View.OnClickListener,
		PopupWindow.OnDismissListener, TravelAgencySelectListener, YearSelectListener,
		XListViewListener {

	private AppTitleBar titleBar;
	private YearPopupWindow yearPopup;
	LayoutInflater inflater;
	XListView listView;
	/**
	 * Group rows shown by the adapter, rebuilt from the whole merged book after every successful
	 * page.
	 */
	ArrayList<StrapTourItem> items;// ==null
	/**
	 * Recreated on each success to hold the totals and items of the last build; updateHeader reads
	 * it.
	 */
	StrapTourDataBean dataBean;// ==null
	/**
	 * Stays null until the first success, and serves as the flag that the header and adapter have
	 * already been attached to the list.
	 */
	View headerView;// ==null
	StrapTourAdapter adapter;// ==null
	App app;// ==null
	private String year;// ==null
	TextView countText;// ==null
	TextView incomeText;// ==null
	List<MyTripAndMoeny> incomeList;// ==null
	private TravelAgencyPopupWindow travelPopup;// ==null
	/**
	 * Null until the agency request succeeds; entry 0 is a synthetic "all agencies" row with id 0.
	 */
	ArrayList<CooperatedAgencyEntity> agencies;// ==null
	/**
	 * Last response's success flag, passed on to setLoadResult.
	 */
	int responseSuccess;// ==0
	/**
	 * Accumulated book across all loaded pages; replaced on page 0 and appended to on later pages.
	 */
	MyTripOrAccountBook book;// ==null
	private String agencyName;// ==null
	ToastUtils loading;// ==null
	/**
	 * True groups by year and sends no dateYear; false groups the chosen year by month.
	 */
	boolean allYears = true;
	/**
	 * Cleared only by loadAgencies' onFinish, so tour requests keep retrying the agency load until
	 * one agency request completes.
	 */
	boolean isInit = true;
	/**
	 * Zero means no agency filter, and no travelAgencyId parameter is sent.
	 */
	private int agencyId = 0;

	/**
	 * Removes equal elements by passing the list through a HashSet, so element equals/hashCode
	 * decide what counts as a duplicate and the resulting order is the set's, not the original.
	 */
	public static List removeDuplicates(final List list) {
		final HashSet h = new HashSet(list);
		list.clear();
		list.addAll(h);
		return list;
	}

	/**
	 * Toggles the year popup: the first call builds and shows it, a call while it is showing
	 * dismisses and discards it, otherwise it is shown again. While it is open, the title icon
	 * becomes drop_down_invisible; onDismiss restores drop_down.
	 */
	@SuppressLint("InflateParams")
	private void showYearPopup(final View anchor) {
		if (yearPopup == null) {
			final TextView title = titleBar.getTitleView();
			if (title != null && !TextUtils.isEmpty(title.getText().toString()))
				titleBar.setTitle(title.getText().toString(),
						R.drawable.drop_down_invisible);
			final View view = inflater.inflate(R.layout.popup_year, null);
			yearPopup = new YearPopupWindow(view, this);
			yearPopup.setYearSelectListener(this);
			yearPopup.setOnDismissListener(this);
			yearPopup.showAsDropDown(anchor);
		} else if (yearPopup.isShowing()) {
			yearPopup.dismiss();
			yearPopup = null;
		} else {
			final TextView title = titleBar.getTitleView();
			if (title != null && !TextUtils.isEmpty(title.getText().toString()))
				titleBar.setTitle(title.getText().toString(),
						R.drawable.drop_down_invisible);
			yearPopup.showAsDropDown(anchor);
		}
	}

	/**
	 * Page 0 replaces the held book. Later pages append every detail row, but only the income
	 * entries whose date is not already held. Example: held dates 2019 and 2018 plus incoming 2018
	 * and 2017 adds only 2017. Finally, the income entries are sorted with
	 * ImageCompressor.compareDate.
	 */
	private void mergeBook(final MyTripOrAccountBook book) {
		if (adapter.page == 0) {
			if (this.book.incomeStatisticMapList != null) {
				this.book.incomeStatisticMapList.clear();
			}
			if (this.book.dataList != null) {
				this.book.dataList.clear();
			}
			// The old lists are emptied first, so nothing from the previous query survives a reset
			// to page 0.
			this.book = book;

		} else if (book != null) {
			List incomeStatisticMap = new ArrayList();
			if (this.book.incomeStatisticMapList != null) {
				for (MyTripAndMoeny myTravel : book.incomeStatisticMapList) {
					final String mDate = myTravel.date;
					boolean isHave = false;
					for (MyTripAndMoeny myOtherTravel : this.book.incomeStatisticMapList) {
						final String oDate = myOtherTravel.date;
						if (mDate.equals(oDate)) {
							isHave = true;
							break;
						}
					}
					if (!isHave) {
						incomeStatisticMap.add(myTravel);
					}
				}
			}
			StrapTourActivity.removeDuplicates(incomeStatisticMap);
			this.book.incomeStatisticMapList.addAll(incomeStatisticMap);
			this.book.dataList.addAll(book.dataList);
		}

		Collections.sort(this.book.incomeStatisticMapList,
				new Comparator() {

					public int compareDate(final MyTripAndMoeny m1,
							final MyTripAndMoeny m2) {
						return ImageCompressor.compareDate(m1.date, m2.date);
					}

					@Override
					public int compare(final Object o1, final Object o2) {
						return this.compareDate((MyTripAndMoeny) o1,
								(MyTripAndMoeny) o2);
					}

				});
	}
	
	/**
	 * Loads the cooperating agencies with the access token. An accepted response is stored behind
	 * a leading "所有旅行社" entry with id 0, which onTravelAgencySelected treats as clearing the
	 * filter.
	 */
	private void loadAgencies(final boolean isLoading, String accessToken) {
		HttpRequest
				.create(ApiUrls.TRAVEL_AGENCY_LIST)
				.addHeader("accessToken", accessToken)
				.execute(new RequestCallback() {
					@Override
					public void onStart(final HttpRequest request) {
						super.onStart(request);
						loading = new ToastUtils();
						CommonUtils.showLoading(StrapTourActivity.this);
					}

					@Override
					public void onSuccess(final HttpRequest request, String data) {
						super.onSuccess(request, data);
						System.out.println("---getTravelAgency" + data);
						ListDataResponse<CooperatedAgencyEntity> response = ListDataResponse
								.parse(data, CooperatedAgencyEntity.class);
						if (ResponseUtils.checkResponse(StrapTourActivity.this, response, true)) {
							agencies = new ArrayList<CooperatedAgencyEntity>();
							CooperatedAgencyEntity entity = new CooperatedAgencyEntity();
							entity.travelAgencyName = "所有旅行社";
							entity.travelAgencyId = 0;
							agencies.add(entity);
							agencies.addAll(response.data);
						}
					}

					@Override
					public void onFinish(HttpRequest request) {
						super.onFinish(request);
						// Set on completion whatever the outcome, which stops loadTours' onFinish
						// from requesting agencies again.
						isInit = false;
						if (loading != null) {
							CommonUtils.dismissLoading();
						}
					}

					@Override
					public void onFailure(HttpRequest request, String data) {
						super.onFailure(request, data);
					}

					@Override
					public void onCancel(HttpRequest request) {
						super.onCancel(request);
					}

				}, isLoading?0:3);

	}

	/**
	 * Builds one item per income entry, titled by the part of the date after index 5 plus "月".
	 * Each item collects the detail rows whose startTime starts with that date. Example: date
	 * "2019-03" gives "03月" and matches "2019-03-15 08:00". An empty date matches nothing, because
	 * "" never equals a 7-character prefix. Needs dataBean to be created beforehand.
	 */
	private ArrayList<StrapTourItem> buildMonthItems(MyTripOrAccountBook book) {
		// total trips, and total money
		dataBean.setGuideAllIncomeMoney(book.guideAllIncomeMoney);
		dataBean.setGuideTripPlanCount(book.guideTripPlanCount);
		ArrayList<StrapTourItem> list = new ArrayList<StrapTourItem>();
		for (MyTripAndMoeny myTravel : book.incomeStatisticMapList) {
			StrapTourItem item = new StrapTourItem();
			String date = myTravel.date;
			if (!TextUtils.isEmpty(date)) {
				item.setTitle(date.substring(5) + "月");
			} else {
				date = "";
			}
			item.setIncomeMoney(myTravel.incomeMoney);
			ArrayList<StrapTourInfo> datas = new ArrayList<StrapTourInfo>();
			for (MyTripAndMenoyDetails detail : book.dataList) {
				String startTime = detail.startTime;
				if (!TextUtils.isEmpty(startTime) && startTime.length() >= 7
						&& date.equals(startTime.substring(0, 7))) {
					StrapTourInfo data = new StrapTourInfo();
					data.setStartTime(detail.startTime);
					data.setEndTime(detail.endTime);
					data.setGuideIncome(detail.guideIncome);
					data.setLineProductName(detail.lineProductName);
					datas.add(data);
				}
			}
			item.setData(datas);
			list.add(item);
		}
		dataBean.setData(list);
		return list;

	}

	/**
	 * While agencies is still null, a tap only starts loading them, and the popup appears on a
	 * later tap. Otherwise the popup is toggled the same way as the year popup.
	 */
	private void showTravelPopup(final View anchor) {
		if (agencies == null) {
			// 先加载旅行社列表
			loadAgencies(true, app.token);
		} else if (travelPopup == null) {
			final View view = inflater.inflate(R.layout.popup_travel, null);
			travelPopup = new TravelAgencyPopupWindow(view, agencies, this);
			travelPopup.setOnTravelAgencySelectListener(this);
			travelPopup.setOnDismissListener(this);
			travelPopup.showAsDropDown(anchor);
		} else if (travelPopup.isShowing()) {
			travelPopup.dismiss();
			travelPopup = null;
		} else {
			travelPopup.showAsDropDown(anchor);
		}
	}

	/**
	 * Same as buildMonthItems, but titled by the full date and matched on the first 4 characters,
	 * so "2019" collects every row starting "2019-".
	 */
	final ArrayList<StrapTourItem> buildYearItems(MyTripOrAccountBook book) {
		// total trips, and total money
		dataBean.setGuideAllIncomeMoney(book.guideAllIncomeMoney);
		dataBean.setGuideTripPlanCount(book.guideTripPlanCount);
		ArrayList<StrapTourItem> list = new ArrayList<StrapTourItem>();
		for (MyTripAndMoeny myTravel : book.incomeStatisticMapList) {
			StrapTourItem item = new StrapTourItem();
			String date = myTravel.date;
			if (!TextUtils.isEmpty(date)) {
				item.setTitle(date);
			} else {
				date = "";
			}
			item.setIncomeMoney(myTravel.incomeMoney);
			ArrayList<StrapTourInfo> datas = new ArrayList<StrapTourInfo>();
			for (MyTripAndMenoyDetails detail : book.dataList) {
				String startTime = detail.startTime;
				if (!TextUtils.isEmpty(startTime) && startTime.length() >= 4
						&& date.equals(startTime.substring(0, 4))) {
					StrapTourInfo data = new StrapTourInfo();
					data.setStartTime(detail.startTime);
					data.setEndTime(detail.endTime);
					data.setGuideIncome(detail.guideIncome);
					data.setLineProductName(detail.lineProductName);
					datas.add(data);
				}
			}
			item.setData(datas);
			list.add(item);
		}
		dataBean.setData(list);
		return list;
	}

	private void initTitleBar() {
		// Must run before any popup or header inflation, which use this inflater.
		inflater = LayoutInflater.from(this);
		titleBar = (AppTitleBar) this.findViewById(R.id.id_titlebar);
		titleBar.setTitle(R.string.straptour, R.drawable.drop_down);
		titleBar.setRightOnlyText("全部");
		titleBar.setRightOnClickListener(this);
		titleBar.setTitleOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showYearPopup(v);

			}
		});
		titleBar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    finish();
			}
		});
	}

	/**
	 * book and items must exist before loadTours, because mergeBook reads this.book. This adapter
	 * is not attached to the list; it only carries page until the first success replaces it.
	 */
	private void initList() {
		app = (App) this.getApplication();
		listView = (XListView) findViewById(R.id.xlv_tour);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setSelector(android.R.color.transparent);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		items = new ArrayList<StrapTourItem>();
		book = new MyTripOrAccountBook();
		adapter = new StrapTourAdapter(this, items, R.layout.item_tourinfo_title);
		loadTours();
	}

	private void loadTours() {
		// When offline, the load-more increment is undone and both list spinners are stopped so
		// the list does not stay stuck loading.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			CommonUtils.showToast(this, "网络不可用", 0);
			if (adapter.page > 0) {
				adapter.page--;
			}
			listView.stopRefresh();
			listView.stopLoadMore();
			return;
		}
		// Sends type "1" and the current page, plus travelAgencyId only for a real agency and
		// dateYear only when one year is chosen.
		HttpRequest tourRequest = HttpRequest.create(ApiUrls.MY_TRIP_OR_ACCOUNT_BOOK)
				.addHeader("accessToken", app.token).addParam("type", "1")
				.addParam("page", adapter.page + "");
		if (agencyId > 0) {
			tourRequest.addParam("travelAgencyId", agencyId + "");
		}
		if (!allYears) {
			tourRequest.addParam("dateYear", year);
		}

		tourRequest.execute(new RequestCallback() {
			@Override
			public void onStart(final HttpRequest request) {
				// The blocking loading dialog appears only for first-page loads; load-more relies
				// on the list footer.
				if (adapter.page == 0) {
					loading = new ToastUtils();
					CommonUtils.showLoading(StrapTourActivity.this);
				}
				super.onStart(request);
			}

			@SuppressLint("InflateParams")
			@Override
			public void onSuccess(final HttpRequest request, final String data) {
				super.onSuccess(request, data);
				final SingleDataResponse<MyTripOrAccountBook> response = SingleDataResponse
						.parse(data, MyTripOrAccountBook.class);
				// Stored before the check so that setLoadResult sees the same flag.
				responseSuccess = response.success;
						
				if (ResponseUtils.checkResponse(StrapTourActivity.this, response, true)) {
					// If either list is missing, nothing is merged and the list view gets no
					// setLoadResult from this path; onFinish still stops loading.
					if (response.data.incomeStatisticMapList == null
							|| response.data.dataList == null) {
						return;
					}
					mergeBook(response.data);
					incomeList = book.incomeStatisticMapList;
					dataBean = new StrapTourDataBean();
					if (allYears) {
						items = buildYearItems(book);
					} else {
						items = buildMonthItems(book);
					}

					// The header and adapter are created and attached once; later pages only hand
					// the rebuilt items to the existing adapter.
					if (headerView == null) {
						adapter = new StrapTourAdapter(StrapTourActivity.this, items, R.layout.item_tourinfo_title);
						headerView = inflater.inflate(R.layout.head_tour, null);
						countText = (TextView) headerView.findViewById(R.id.tv_count_text);
						incomeText = (TextView) headerView.findViewById(R.id.tv_income_text);
						listView.addHeaderView(headerView);
						listView.setAdapter(adapter);
					} else {
						adapter.updateItems(items);
					}
					updateHeader();
					listView.setLoadResult(response.data.dataList, 15, responseSuccess);
				}
			}

			@Override
			public void onFinish(HttpRequest request) {
				super.onFinish(request);
				// Runs after success, failure and cancel alike, so spinners and the dialog are
				// always cleared.
				CommonUtils.dismissLoading();
				listView.stopRefresh();
				listView.stopLoadMore();
				System.out.println("isInit =====" + isInit);
				if (isInit) {
					// 加載所有旅行社列表
					loadAgencies(true,app.token);
				}
				
			}

			@Override
			public void onFailure(HttpRequest request, String data) {
				super.onFailure(request, data);
				// Undoes the load-more increment so the next attempt asks for the same page again.
				if (adapter.page > 0) {
					adapter.page--;
				}
				listView.setLoadResult(null, 0, 0);
			}

			@Override
			public void onCancel(HttpRequest request) {
				super.onCancel(request);
				if (adapter.page > 0) {
					adapter.page--;
				}
				listView.setLoadResult(null, 0, 0);
			}
		});
	}

	/**
	 * Writes the trip count and the tab-prefixed formatted income, if a build has happened.
	 */
	final void updateHeader() {
		if (dataBean != null) {
			countText.setText(dataBean.getGuideTripPlanCount()+"");
			incomeText.setText("\t"+CommonUtils.formatDecimal(dataBean.getGuideAllIncomeMoney()));
		}
	}

	@Override
	public void onClick(final View view) {
		// Only the right title text reacts here; it opens the agency popup.
		switch (view.getId()) {
		case R.id.id_tv_right:
			showTravelPopup(view);
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_straptour);
		initTitleBar();
		initList();
	}

	/**
	 * Shared by both popups; restores the drop_down icon next to the trimmed title.
	 */
	@Override
	public void onDismiss() {
		final TextView title = titleBar.getTitleView();
		if (title != null && !TextUtils.isEmpty(title.getText().toString())) {
			final String title2 = title.getText().toString().trim();
			titleBar.setTitle(title2, R.drawable.drop_down);
		}
	}

	@Override
	public void onYearSelected(final String name) {
		// "全部" selects all years with the title "全部带团量". Any other name, e.g. "2019", sets
		// dateYear and month grouping with the title "2019年带团量". The page is reset to 0 before
		// reloading.
		final String workType = name.equals("全部") ? "全部带团量" : name + "年带团量";
		if (name.equals("全部")) {
			allYears = true;
			year = "";
		} else {
			this.year = name;
			allYears = false;
		}
		titleBar.setTitle(workType, R.drawable.drop_down);
		adapter.page = 0;
		items.clear();// 需要重新，否則有緩存
		loadTours();
	}

	@Override
	public void onRefresh() {
		adapter.page = 0;
		loadTours();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request; the offline, failure and cancel paths decrement it
		// again.
		adapter.page++;
		loadTours();
	}

	@Override 
	public void onTravelAgencySelected(String name, int agencyId) {
		agencyName = name;
		this.agencyId = agencyId;
		titleBar.setRightOnlyText(agencyName);
		// Names longer than 3 characters are cut to their first 3 plus "..". Id 0 then overrides
		// the label with "全部".
		if (!TextUtils.isEmpty(agencyName) && agencyName.length() > 3) {
			titleBar.setRightOnlyText(agencyName.substring(0,3)+"..");
		}
		if (this.agencyId == 0) {
			titleBar.setRightOnlyText("全部");
		}
		adapter.page = 0;
		items.clear();
		loadTours();
		
	}

}
