/*
 * Shows trip plans as a searchable, paged list with status, travel-agency and date filters, plus a
 * total guide-income figure. Each search, filter choice, pull-down or "REFRESH_HOME" broadcast
 * calls loadPlans, which resets or advances pageNo and calls requestPlans, and calls
 * requestStatics; both build the same JSON of filter fields from shared state (keyword, statusId,
 * travelAgencyId, searchDate). One PopupWindow serves all three filters: a shared list for status
 * and agency, told apart by currentFilterType, and three date wheels. The wheels' name tables are
 * built on a background thread and then installed on the main thread through uiHandler. The first
 * load runs in offline mode and, once it finishes, triggers a single online reload.
 */
package com.telbetra.hct_guide.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.adapter.BaseItemAdapter;
import com.telbetra.hct_guide.adapter.TripPlanActionListener;
import com.telbetra.hct_guide.adapter.TripPlanAdapter;
import com.telbetra.hct_guide.bean.BaseItem;
import com.telbetra.hct_guide.bean.TravelAgency;
import com.telbetra.hct_guide.bean.TripPlan;
import com.telbetra.hct_guide.bean.TripPlanAccountBookStaticsData;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.ListDataResponse;
import com.alrofen.playtrip2_guide.parser.PageDataResponse;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.util.Logger;
import com.telbetra.hct_guide.widget.ActionCallback;
import com.telbetra.hct_guide.widget.FooterSwipeRefreshLayout;
import com.telbetra.hct_guide.widget.TopBar;
import com.telbetra.hct_guide.widget.wheel.OnWheelChangedListener;
import com.telbetra.hct_guide.widget.wheel.WheelView;
import com.telbetra.hct_guide.widget.wheel.adapters.ArrayWheelAdapter;
import com.alrofen.playtrip2_guide.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * 我的带团
 */
public class SearchPlanActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, TripPlanActionListener,
		OnWheelChangedListener {
	/**
	 * Registered in initListeners for the "REFRESH_HOME" action and unregistered in onDestroy.
	 */
	private BroadcastReceiver refreshReceiver;
	/**
	 * Created while the activity is constructed on the main thread, so setupDateWheels runs there
	 * after the background loadDateData posts to it. Because dispatchMessage is overridden, any
	 * message triggers the wheel setup, whatever its what value.
	 */
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			setupDateWheels();
		}
	};

	private TopBar topBar;
	FooterSwipeRefreshLayout refreshLayout;
	EditText searchEdit;
	private ImageView searchButton;
	private TextView cancelView;
	private LinearLayout statusFilter;
	TextView statusFilterName;
	private LinearLayout travelAgencyFilter;
	TextView travelAgencyFilterName;
	private LinearLayout dateFilter;
	TextView dateFilterName;
	private View popupLine;
	TextView planCountView;
	TextView incomeView;
	private ListView planListView;
	TripPlanAdapter planAdapter;

	private View timeView;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	/**
	 * One popup serves all three filters; showFilterPopup switches between the list and the date
	 * wheels.
	 */
	PopupWindow filterPopup;
	private ListView popupListView;
	private BaseItemAdapter filterAdapter;

	/**
	 * Sentinel id meaning "no filter". It is the id of the first "all" entry in both statusItems
	 * and agencyItems and is never sent to the server.
	 */
	private final int allFilter = 4095;
	/**
	 * These three filter-type values are only compared with each other to tell which popup is
	 * open.
	 */
	private final int statusFilterType = 2730;
	private final int agencyFilterType = 3003;
	private final int dateFilterType = 3276;
	/**
	 * Set by showFilterPopup and read by the shared list's item click to decide whether statusId
	 * or travelAgencyId changes.
	 */
	int currentFilterType;
	/**
	 * Zero-based page index: reset to 0 for a fresh load and incremented for each load-more.
	 */
	private int pageNo;
	String keyword;
	/**
	 * Null, "yyyy", "yyyy-MM" or "yyyy-MM-dd", as built by the date popup's confirm button.
	 */
	String searchDate;
	/**
	 * True until the first plan request finishes. It suppresses error toasts and allows the one
	 * online reload after the initial offline load.
	 */
	boolean firstLoad = true;

	long travelAgencyId = allFilter;
	int statusId = allFilter;

	/**
	 * Non-null while a plan request is in flight, and requestPlans skips new calls until onFinish
	 * clears it; staticsRequest works the same way for requestStatics.
	 */
	HttpTask planRequest;
	HttpTask staticsRequest;

	List<BaseItem> statusItems;
	List<BaseItem> agencyItems;

	/**
	 * Index 0 of each table is the placeholder entry. yearNames adds 15 years counting down from
	 * currentYear; monthNames adds "01月" to "12月".
	 */
	private String[] yearNames = new String[16];
	private String[] monthNames = new String[13];
	/**
	 * Indexed [yearIndex][monthIndex]. Each list starts with the placeholder, followed by "1日" up
	 * to the month's last day.
	 */
	private ArrayList<ArrayList<ArrayList<String>>> dayNames = new ArrayList<>();
	int currentYear;
	private int currentMonth;
	private int currentDay;
	/**
	 * Returns a month's day count from the display names, or 0 when either name is the placeholder
	 * or parsing fails. Joining a year name and month "04月" gives text the pattern parses, and
	 * getActualMaximum then returns 30; for "02月" it returns 28 or 29.
	 */
	@SuppressLint("SimpleDateFormat")
	private int daysInMonth(String year, String month) {
		if("缺省".equals(year) || "缺省".equals(month))
			return 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
		try {
			Date date = sdf.parse(year+month);
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			return calendar.getActualMaximum(Calendar.DATE);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Marks the entry matching the current selection as checked, highlights the tapped filter
	 * label and shows the popup below popupLine. Status and agency both reuse filterAdapter with a
	 * different item list, while the date type hides the list and shows the wheels. agencyItems
	 * stays null until requestAgencies succeeds; in that case the loop is skipped and the adapter
	 * receives null.
	 */
	private void showFilterPopup(int filterType) {
		currentFilterType = filterType;
		if (filterType == statusFilterType) {
			timeView.setVisibility(View.GONE);
			popupListView.setVisibility(View.VISIBLE);
			statusFilterName.setTextColor(getResources().getColor(
					R.color.app_yellow));
			if (statusItems != null) {
				for (BaseItem item : statusItems) {
					if (item.id == statusId) {
						item.check = true;
					} else {
						item.check = false;
					}
				}
			}
			filterAdapter.items = statusItems;
			filterAdapter.notifyDataSetChanged();

		} else if (filterType == agencyFilterType) {
			timeView.setVisibility(View.GONE);
			popupListView.setVisibility(View.VISIBLE);
			travelAgencyFilterName.setTextColor(getResources().getColor(
					R.color.app_yellow));
			if (agencyItems != null) {
				for (BaseItem item : agencyItems) {
					if (item.id == travelAgencyId) {
						item.check = true;
					} else {
						item.check = false;
					}
				}
			}
			filterAdapter.items = agencyItems;
			filterAdapter.notifyDataSetChanged();
		} else if (filterType == dateFilterType) {
			popupListView.setVisibility(View.GONE);
			timeView.setVisibility(View.VISIBLE);
			dateFilterName.setTextColor(getResources().getColor(
					R.color.app_yellow));
		}
		filterPopup.showAsDropDown(popupLine, 0, 0);
	}

	/**
	 * Only a load-more started the footer's loading state, so only that case clears it; the
	 * pull-down spinner is always cleared.
	 */
	final void finishRefresh(boolean isLoadMore) {
		if (isLoadMore) {
			refreshLayout.setLoading(false);
		}
		refreshLayout.setRefreshing(false);
	}

	/**
	 * The second flag is true for a load-more: results are then appended to the adapter's list,
	 * otherwise they replace it. With status 3, agency 12 and no keyword or date, the JSON holds
	 * pageNo, status "waitAudit" and travelAgencyId 12.
	 */
	private void requestPlans(boolean online, boolean isRefresh) {
		if (planRequest == null) {
			HashMap<String, Object> paramMap = new HashMap<>();
			paramMap.put("pageNo", pageNo);
			if (!TextUtils.isEmpty(keyword)) {
				paramMap.put("keyWord", keyword);
			}
			if (statusId != allFilter) {
				String name = "";
				// Ids 1 to 5 match the entries built in initStatusItems. Any other id that is not
				// the sentinel sends an empty status name.
				switch (statusId) {
				case 1:
					name = "waitConfirm";
					break;
				case 2:
					name = "waitSubmit";
					break;
				case 3:
					name = "waitAudit";
					break;
				case 4:
					name = "opAudit";
					break;
				case 5:
					name = "financialAudit";
					break;
				default:
					break;
				}
				paramMap.put("status", name);
			}
			if (travelAgencyId != allFilter) {
				paramMap.put("travelAgencyId", travelAgencyId);
			}
			if (!TextUtils.isEmpty(searchDate)) {
				paramMap.put("date", searchDate);
			}
			String searchJson = new GsonBuilder().create().toJson(paramMap);
			planRequest = HttpTask
					.newInstance(context, ApiConstants.PLAN_LIST)
					.addParam("token", app.token)
					.addParam("searchJson", searchJson);
			// Offline calls pass a different mode value to executeWithMode than online ones.
			planRequest.executeWithMode(new TaskListener() {

				@Override
				public void onStart(HttpTask task) {
					refreshLayout.setRefreshing(true);
				}

				@Override
				public void onSuccess(HttpTask task, String result) {
					Logger.info("doGetPlansTask==============" + result);
					PageDataResponse<TripPlan> pageResponse = PageDataResponse
							.parse(result, TripPlan.class);
					// The list only changes when the response passes checkResponse; otherwise the
					// rows shown stay as they were.
					if (ErrorChecker.checkResponse(activity, pageResponse)) {
						if (isRefresh) {
							planAdapter.plans.addAll(pageResponse.data
									.getList());
						} else {
							planAdapter.plans = pageResponse.data
									.getList();
						}
						// Shows the server's total record count, not the number of rows loaded so
						// far.
						planCountView.setText(pageResponse.data
								.getRecordSize() + "个");
						planAdapter.notifyDataSetChanged();
						refreshLayout.onDataLoaded(pageResponse.data
								.getList(), "没有了");
					}
				}

				@Override
				public void onFinish(HttpTask task) {
					// Must be cleared before the reload below, or the guard in requestPlans would
					// drop that reload.
					planRequest = null;
					finishRefresh(isRefresh);
					// after the first offline load, load once more online
					if (firstLoad && !online) {
						loadPlans(true, false);
					}
					// Cleared after the reload is started, so only the very first offline load can
					// trigger it.
					firstLoad = false;
				}

				@Override
				public void onFailure(HttpTask task, String error) {
					// Errors from the initial load are not shown, but the refresh layout is still
					// told that no rows arrived.
					if (!firstLoad) {
						ErrorChecker.showError(activity, error);
					}
					refreshLayout.onDataLoaded(null, "没有了");
				}

				@Override
				public void onCancel(HttpTask task) {

				}
			}, online ? 0 : 3);
		}
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	private void initPopup() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.popup_window_search_plan, null);
		filterPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		filterPopup.setFocusable(false);
		// The background drawable together with setOutsideTouchable lets a touch outside the popup
		// dismiss it.
		filterPopup.setBackgroundDrawable(new BitmapDrawable());
		filterPopup.setOutsideTouchable(true);
		filterPopup.setAnimationStyle(R.style.pop_window_top_animation_style);
		filterAdapter = new BaseItemAdapter(context);
		// Tapping the empty area of the popup layout also closes it.
		view.findViewById(R.id.noneSpace).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						filterPopup.dismiss();
					}
				});
		timeView = view.findViewById(R.id.time);
		yearWheel = (WheelView) view.findViewById(R.id.wv_year);
		yearWheel.setVisibleItems(7);
		monthWheel = (WheelView) view.findViewById(R.id.wv_month);
		monthWheel.setVisibleItems(7);
		dayWheel = (WheelView) view.findViewById(R.id.wv_day);
		dayWheel.setVisibleItems(7);

		popupListView = (ListView) view.findViewById(R.id.list);
		popupListView.setAdapter(filterAdapter);
		popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				filterPopup.dismiss();
				if (currentFilterType == statusFilterType) {
					// The cast narrows the item id to statusId's int type; status ids are the
					// small values set in initStatusItems.
					statusId = (int) statusItems.get(position).id;
					// Choosing the "all" entry restores the plain label text.
					statusFilterName.setText(statusId == allFilter ? "状态"
							: statusItems.get(position).name);
				} else if (currentFilterType == agencyFilterType) {
					travelAgencyId = agencyItems.get(position).id;
					travelAgencyFilterName
							.setText(travelAgencyId == allFilter ? "旅行社"
									: agencyItems.get(position).name);
				}
				// Any selection reloads page 0 online and refreshes the income total, even when
				// the choice did not change.
				loadPlans(true, false);
				requestStatics();
			}
		});
		view.findViewById(R.id.yesBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						filterPopup.dismiss();
						// Builds the date from the wheel indexes, where year index i maps to
						// currentYear - i + 1 as in loadDateData. With yearIndex 2, monthIndex 3
						// and dayIndex 7, searchDate becomes the previous year followed by
						// "-03-07". A placeholder month drops both the month and the day.
						if (yearIndex == 0) {
							searchDate = null;
							dateFilterName.setText("时间");
						} else {
							searchDate = currentYear - yearIndex + 1 + "";
							if (monthIndex != 0) {
								searchDate += "-"
										+ (monthIndex < 10 ? ("0" + monthIndex)
												: monthIndex);
								if (dayIndex != 0) {
									searchDate += "-"
											+ (dayIndex < 10 ? ("0" + dayIndex)
													: dayIndex);
								}
							}
							dateFilterName.setText(searchDate);
						}
						loadPlans(true, false);
						requestStatics();
					}
				});

		// Restores all three labels to the default dark color however the popup closes.
		filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				statusFilterName.setTextColor(Color.parseColor("#FF222222"));
				travelAgencyFilterName
						.setTextColor(Color.parseColor("#FF222222"));
				dateFilterName.setTextColor(Color.parseColor("#FF222222"));
			}
		});
	}

	/**
	 * Ids 1 to 5 must stay in step with the status-name switch in requestPlans and requestStatics.
	 */
	private void initStatusItems() {
		statusItems = new ArrayList<>();
		BaseItem item1 = new BaseItem();
		item1.name = "全部";
		item1.id = allFilter;
		statusItems.add(item1);
		BaseItem item2 = new BaseItem();
		item2.name = "待接单";
		item2.id = 1;
		statusItems.add(item2);
		BaseItem item3 = new BaseItem();
		item3.name = "待报账";
		item3.id = 2;
		statusItems.add(item3);
		BaseItem item4 = new BaseItem();
		item4.name = "待审核";
		item4.id = 3;
		statusItems.add(item4);
		BaseItem item5 = new BaseItem();
		item5.name = "计调已审";
		item5.id = 4;
		statusItems.add(item5);
		BaseItem item6 = new BaseItem();
		item6.name = "财务已审";
		item6.id = 5;
		statusItems.add(item6);
	}

	/**
	 * Runs on the thread started in initViews, after currentYear is set; it fills the three name
	 * tables, then messages uiHandler. For year index 0 every daysInMonth call returns 0, so each
	 * month holds only the placeholder, and month index 0 likewise gets only the placeholder.
	 */
	@SuppressLint("SimpleDateFormat")
	final void loadDateData() {
		yearNames[0] = "缺省";
		for (int i = 1; i < yearNames.length; i++) {
			yearNames[i] = (currentYear - i + 1) + "年";
		}
		monthNames[0] = "缺省";
		for (int i = 1; i < monthNames.length; i++) {
			monthNames[i] = (i < 10 ? ("0" + i) : i)+ "月";
		}
		ArrayList<ArrayList<String>> months;
		ArrayList<String> days;
		for (int i = 0; i < yearNames.length; i++) {
			months = new ArrayList<>();
			for (int j = 0; j < monthNames.length; j++) {
				days = new ArrayList<>();
				days.add("缺省");
				if (j != 0) {
					for (int k = 0; k < daysInMonth(yearNames[i], monthNames[j]); k++) {
						days.add((k + 1) + "日");
					}
				}
				months.add(days);
			}
			dayNames.add(months);
		}
		// uiHandler does not read this message value.
		uiHandler.sendEmptyMessage(4095);
	}
	
	int yearIndex;
	int monthIndex;
	int dayIndex;
	/**
	 * Starts at the current year (index 1) and today's month and day, whose 1-based numbers equal
	 * their wheel indexes because index 0 is the placeholder. The day names come from dayNames for
	 * that year and month.
	 */
	final void setupDateWheels(){
		yearIndex = 1;
		monthIndex = currentMonth;
		dayIndex = currentDay;
		ArrayWheelAdapter<String> yearAdapter = new ArrayWheelAdapter<String>(context, yearNames);
		yearWheel.setViewAdapter(yearAdapter);
		yearWheel.setCurrentItem(yearIndex);
		yearWheel.addChangingListener(this);
		ArrayWheelAdapter<String> monthAdapter = new ArrayWheelAdapter<String>(context, monthNames);
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setCurrentItem(monthIndex);
		monthWheel.addChangingListener(this);
		ArrayList<String> daysList = dayNames.get(yearIndex).get(monthIndex);
		String[] days = new String[daysList.size()];
		for(int i=0;i<daysList.size();i++){
			days[i] = daysList.get(i);
		}
		ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<String>(context, days);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.addChangingListener(this);
		dayWheel.setCurrentItem(dayIndex);
	}

	/**
	 * On success, rebuilds agencyItems with the "all" entry first and then one entry per agency;
	 * an empty or null list leaves only that entry. On failure agencyItems keeps its previous
	 * value.
	 */
	private void requestAgencies() {
		HttpTask.newInstance(context, ApiConstants.TRAVEL_AGENCY_LIST)
                .addParam("token", app.token)
                .executeWithMode(new TaskListener() {

			@Override
			public void onStart(HttpTask task) {
			}

			@Override
			public void onSuccess(HttpTask task, String result) {
				System.out.println("GetTravelAgency = " + result);
				ListDataResponse<TravelAgency> response = ListDataResponse
						.parse(result, TravelAgency.class);
				if (ErrorChecker.checkResponse(activity, response, true)) {
					agencyItems = new ArrayList<>();
					BaseItem item1 = new BaseItem();
					item1.name = "所有旅行社";
					item1.id = allFilter;
					agencyItems.add(item1);
					if (response.data == null || response.data.isEmpty())
						return;
					for (TravelAgency agency : response.data) {
						BaseItem item = new BaseItem();
						item.name = agency.getName();
						item.id = agency.getId();
						agencyItems.add(item);
					}

				}
			}

			@Override
			public void onFinish(HttpTask task) {
			}

			@Override
			public void onFailure(HttpTask task, String error) {
			}

			@Override
			public void onCancel(HttpTask task) {
			}
		}, 2);
	}

	/**
	 * Sends the same filter fields as requestPlans but without pageNo. A call made while one is in
	 * flight is ignored.
	 */
	final void requestStatics() {
		if (staticsRequest == null) {
			HashMap<String, Object> paramMap = new HashMap<>();
			if (!TextUtils.isEmpty(keyword)) {
				paramMap.put("keyWord", keyword);
			}
			if (statusId != allFilter) {
				String name = "";
				switch (statusId) {
				case 1:
					name = "waitConfirm";
					break;
				case 2:
					name = "waitSubmit";
					break;
				case 3:
					name = "waitAudit";
					break;
				case 4:
					name = "opAudit";
					break;
				case 5:
					name = "financialAudit";
					break;
				default:
					break;
				}
				paramMap.put("status", name);
			}
			if (travelAgencyId != allFilter) {
				paramMap.put("travelAgencyId", travelAgencyId);
			}
			if (!TextUtils.isEmpty(searchDate)) {
				paramMap.put("date", searchDate);
			}
			String searchJson = new GsonBuilder().create().toJson(paramMap);
			staticsRequest = HttpTask
					.newInstance(context, ApiConstants.ACCOUNT_BOOK_STATISTICS)
					.addParam("token", app.token)
					.addParam("searchJson", searchJson);
			staticsRequest.execute(new TaskListener() {

				@Override
				public void onStart(HttpTask task) {
				}

				@Override
				public void onSuccess(HttpTask task, String result) {
					Logger.info("doGetPlanListStaticsTask==============" + result);
					SingleDataResponse<TripPlanAccountBookStaticsData> singleResponse = SingleDataResponse
							.parse(result, TripPlanAccountBookStaticsData.class);
					// Shows the summed guide income, formatted, after a yuan sign.
					if (ErrorChecker.checkResponse(activity, singleResponse)) {
						incomeView.setText("￥"
										+ CommonUtils.formatAmount(singleResponse
												.data.getSumGuideIncome()));
					}
				}

				@Override
				public void onFinish(HttpTask task) {
					staticsRequest = null;
				}

				@Override
				public void onFailure(HttpTask task, String error) {
					ErrorChecker.showError(activity, error);
				}

				@Override
				public void onCancel(HttpTask task) {
				}
			});
		}
	}

	/**
	 * Chooses the confirmation by reimbursement status: "unConfirm" offers to take the order, and
	 * "confirm" or "back" offers to submit reimbursement; other statuses do nothing. A positive
	 * answer broadcasts an action carrying the plan in the "plan" extra.
	 */
	@Override
	public void onStatusClick(int clickPosition, final TripPlan tripPlan) {
		// 接单
		if ("unConfirm".equals(tripPlan.getReimbStatus())) {
			CommonUtils.showConfirmDialog(context, null, "确认接单？",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								Intent intent = new Intent(
										"TRIPPLAN_CONFIRM_ORDER");
								intent.putExtra("plan", tripPlan);
								sendBroadcast(intent);
							}
						}
					});

		} else if ("confirm".equals(tripPlan.getReimbStatus())
				|| "back".equals(tripPlan.getReimbStatus())) {
			CommonUtils.showConfirmDialog(context, null, "确认提交报账？",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								Intent intent = new Intent(
										"TRIPPLAN_SUBMIT_REIMB");
								intent.putExtra("plan", tripPlan);
								sendBroadcast(intent);
							}
						}
					});
		}
	}

	/**
	 * Falls back to a new View when nothing has focus, so getWindowToken is called on a real
	 * object.
	 */
	public void hideKeyboard(Activity act) {
		View view = act.getCurrentFocus();
		if (view == null) view = new View(act);
		((InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_plan;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	/**
	 * Captures today's date before anything reads currentYear, currentMonth or currentDay. The
	 * date tables are then built off the main thread while the agency list is requested.
	 */
	@Override
	protected void initViews() {
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setTitleText("我的带团");
		topBar.requestFocus();
		topBar.setFocusableInTouchMode(true);
		refreshLayout = (FooterSwipeRefreshLayout) findViewById(R.id.swipe);
		refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
		searchEdit = (EditText) findViewById(R.id.search_plan_search_edit);
		searchButton = (ImageView) findViewById(R.id.search_plan_search_btn);
		cancelView = (TextView) findViewById(R.id.search_plan_cancel_btn);
		statusFilter = (LinearLayout) findViewById(R.id.search_plan_filter_status);
		statusFilterName = (TextView) findViewById(R.id.search_plan_filter_status_name);
		travelAgencyFilter = (LinearLayout) findViewById(R.id.search_plan_filter_travel_agency);
		travelAgencyFilterName = (TextView) findViewById(R.id.search_plan_filter_travel_agency_name);
		dateFilter = (LinearLayout) findViewById(R.id.search_plan_filter_date);
		dateFilterName = (TextView) findViewById(R.id.search_plan_filter_date_name);
		popupLine = findViewById(R.id.popupLine);
		planCountView = (TextView) findViewById(R.id.search_plan_count);
		incomeView = (TextView) findViewById(R.id.search_plan_income);

		planListView = (ListView) findViewById(R.id.listView);
		planAdapter = new TripPlanAdapter(context);
		planAdapter.setListener(this);
		planListView.setAdapter(planAdapter);
		initPopup();
		initStatusItems();
		requestAgencies();

		// loadDateData parses a date for each of 15 years × 12 months, so it runs off the main
		// thread.
		new Thread() {
			@Override
			public void run() {

				loadDateData();
			};
		}.start();

	}

	@Override
	protected void initListeners() {
		topBar.getLeftBtn().setOnClickListener(this);
		planListView.setOnItemClickListener(this);
		searchButton.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		statusFilter.setOnClickListener(this);
		travelAgencyFilter.setOnClickListener(this);
		dateFilter.setOnClickListener(this);
		//下拉刷新
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadPlans(true, false);
				requestStatics();
			}
		});
		// Footer load-more asks online for the next page and does not refresh the income total.
		refreshLayout.setOnLoadListener(new ActionCallback() {
			
			@Override
			public void onAction() {
				loadPlans(true, true);
			}
		});
		// Any "REFRESH_HOME" broadcast reloads page 0 and the income total.
		refreshReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context c, Intent intent) {
				loadPlans(true, false);
				requestStatics();
			}
		};
		registerReceiver(refreshReceiver, new IntentFilter(
				"REFRESH_HOME"));
		// Like the search button, Enter requires a non-empty keyword. Returning false lets the
		// edit text handle the key as well.
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 键盘搜索按钮
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					hideKeyboard(activity);
					keyword = searchEdit.getText().toString();
					if (TextUtils.isEmpty(keyword)) {
						CommonUtils.showToast(context, "请输入搜索内容", 1000);
					} else {
						loadPlans(true,false);
						requestStatics();
					}
				}
				return false;
			}
		});
	}

	/**
	 * The first load is offline; onFinish in requestPlans then issues the online reload.
	 */
	@Override
	protected void loadData() {
		loadPlans(false, false);
		requestStatics();
	}
	
	/**
	 * With no network, an online request falls back to offline mode and a toast is shown.
	 * Load-more advances pageNo before the request is made.
	 */
	public void loadPlans(boolean online, boolean isLoadMore) {
		if (isLoadMore) {
			++pageNo;
		} else {
			pageNo = 0;
		}
		if (online) {
			if (NetworkUtils.isNetworkAvailable(activity)) {
				requestPlans(true, isLoadMore);
			} else {
				requestPlans(false, isLoadMore);
				CommonUtils.showToast(activity, "暂无网络连接", Toast.LENGTH_SHORT, true);
			}
		} else {
			requestPlans(false, isLoadMore);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.search_plan_cancel_btn:
			// Acts only when the box has text, so tapping cancel on an empty box does not reload.
			keyword = searchEdit.getText().toString();
			if(!TextUtils.isEmpty(keyword)){
				searchEdit.setText("");
				keyword = null;
				loadPlans(true, false);
				requestStatics();
			}
			break;
		case R.id.search_plan_filter_status:
			showFilterPopup(statusFilterType);
			break;
		case R.id.search_plan_filter_travel_agency:
			showFilterPopup(agencyFilterType);
			break;
		case R.id.search_plan_filter_date:
			showFilterPopup(dateFilterType);
			break;
		case R.id.search_plan_search_btn:
			keyword = searchEdit.getText().toString();
			if (TextUtils.isEmpty(keyword)) {
				CommonUtils.showToast(context, "请输入搜索内容", 1000);
			} else {
				loadPlans(true,false);
				requestStatics();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}

	/**
	 * Stores the tapped plan on the app object and opens TripPlanInfoActivity only when the plan
	 * has a nonzero id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		app.setTripPlan(planAdapter.getTripPlan(position));
		if (app.tripPlan != null && app.tripPlan.getId() != 0) {
			startActivity(new Intent(activity, TripPlanInfoActivity.class));
		} else {
			CommonUtils.showToast(context, "无效团信息", 0);
		}
	}

	/**
	 * A year change resets the day and month wheels to their placeholder, and offers only the
	 * placeholder as month while the year is the placeholder. A month change rebuilds the day
	 * names from dayNames: with yearIndex 1 and monthIndex 4, the wheel lists the placeholder and
	 * "1日" to "30日".
	 */
	@Override
	public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
		if(wheel == yearWheel){
			yearIndex = newValue;
			dayWheel.setCurrentItem(0);
			if(yearIndex == 0){
				String[] yearNames = {"缺省"};
				ArrayWheelAdapter<String> monthAdapter = new ArrayWheelAdapter<String>(context, yearNames);
				monthWheel.setViewAdapter(monthAdapter);
			} else {
				ArrayWheelAdapter<String> monthAdapter = new ArrayWheelAdapter<String>(context, monthNames);
				monthWheel.setViewAdapter(monthAdapter);
			}
			monthWheel.setCurrentItem(0);
		} else if(wheel == monthWheel){
			monthIndex = newValue;
			ArrayList<String> daysList = dayNames.get(yearIndex).get(monthIndex);
			String[] days = new String[daysList.size()];
			for(int i=0;i<daysList.size();i++){
				days[i] = daysList.get(i);
			}
			ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<String>(context, days);
			dayWheel.setViewAdapter(dayAdapter);
			dayWheel.setCurrentItem(0);
		} else if(wheel == dayWheel){
			dayIndex = newValue;
		}
	}

}
