/*
 * Shows a paged list of trip-plan account books with a statistics summary, filtered by travel
 * agency and by a year, month or day picked on three wheels inside one drop-down popup. loadPlans
 * and requestStatistics both turn the shared agencyId and date fields into a searchJson parameter.
 * Each tags its request with a sequence number so only the newest reply updates the adapter. The
 * first page load runs in a non-online mode and then triggers a network refresh, and later
 * pull-to-refresh restarts at page 0 while load-more advances pageNo. Wheel contents are built on
 * a background thread and handed to the main thread through a Handler before the wheels are bound.
 */
package com.telbetra.hct_guide.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.adapter.AccountBookAdapter;
import com.telbetra.hct_guide.adapter.AccountBookListener;
import com.telbetra.hct_guide.adapter.BaseItemAdapter;
import com.telbetra.hct_guide.bean.BaseItem;
import com.telbetra.hct_guide.bean.TravelAgency;
import com.telbetra.hct_guide.bean.TripPlanAccountBook;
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
import java.util.Iterator;
import java.util.List;

/**
 * <行程的账本页面> <行程的账本页面>
 */
public class TripPlanAccountBookActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AccountBookListener, OnWheelChangedListener {
    /**
     * Handle of the page request in flight, or null when none is. requestPlans and loadPlans read
     * it to decide whether a load-more may start, and only the request whose sequence is still
     * current clears it.
     */
    HttpTask pageRequest;
    /**
     * Handle of the latest statistics request, set on send and cleared in onFinish only while its
     * sequence is still current.
     */
    HttpTask statisticsRequest;

    private TopBar topBar;
    FooterSwipeRefreshLayout swipeRefresh;
    private ListView listView;
    AccountBookAdapter adapter;
    /**
     * Zero-based page index sent as pageNo. A refresh sets it to 0, each accepted load-more raises
     * it by one, and a failed load-more lowers it again.
     */
    private int pageNo;
    /**
     * Each loadPlans send bumps this and its listener keeps the value, so a reply whose copy no
     * longer matches is ignored; e.g. a filter change while a load-more is pending makes the older
     * reply stale.
     */
    private int pageSeq;
    /**
     * Same sequence scheme as pageSeq, used only by requestStatistics.
     */
    private int statisticsSeq;

    private LinearLayout agencyFilterLayout;
    TextView agencyFilterName;
    private BaseItemAdapter agencyAdapter;
    private LinearLayout dateFilterLayout;
    TextView dateFilterName;
    private View popupLine;
    PopupWindow popupWindow;
    /**
     * Sentinel id of the "所有旅行社" entry; while agencyId equals it, no travelAgencyId is sent. It is
     * also reused as the what of the message that triggers setupWheels, which ignores it.
     */
    private final int ALL_AGENCY_ID = 4095;
    /**
     * True until the first page load finishes. While it is set, load failures show no error, and a
     * first load that ran offline is followed by a network refresh.
     */
    boolean firstLoad = true;

    private View dateLayoutView;
    private ListView agencyList;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * Index 0 is the "缺省" entry and index i for 1..15 is the year currentYear - i + 1, so index 1
     * is the current year and index 15 is fourteen years back.
     */
    private String[] years = new String[16];
    /**
     * Index 0 is "缺省" and index m for 1..12 is the two-digit month m, so a wheel position equals
     * the month number.
     */
    private String[] months = new String[13];
    /**
     * days.get(y).get(m) lists the day labels for years[y] and months[m]: "缺省" first, then "1日" up
     * to the month length, so a position equals the day number. When y or m is 0 the list holds
     * only "缺省".
     */
    private ArrayList<ArrayList<ArrayList<String>>> days = new ArrayList<>();

    /**
     * Values stored in filterType to tell which content the shared popup shows; the agency list
     * click only changes agencyId in agency mode.
     */
    private final int FILTER_AGENCY = 3003;
    private final int FILTER_DATE = 3276;
    int filterType;

    /**
     * Wheel positions last reported by onWheelChanged or set by setupWheels. The confirm button
     * turns them into date, where 0 in any of them drops that part and every finer part.
     */
    int yearIndex;
    int monthIndex;
    int dayIndex;

    List<BaseItem> agencies;
    /**
     * Agency filter currently applied; it starts as the all-agencies sentinel, so the first loads
     * are unfiltered.
     */
    long agencyId = ALL_AGENCY_ID;
    /**
     * Date filter sent as "date", shaped as a year, year-MM or year-MM-DD; null or empty means no
     * date filter.
     */
    String date;

    /**
     * 按月获取天数
     *
     * @param year
     *            年份，格式 yyyy年
     * @param month
     *            月份，格式 MM月
     * @return 该月天数，缺省或无法解析时为 0
     */
    @SuppressLint("SimpleDateFormat")
    private int getDaysInMonth(String year, String month) {
        // A "缺省" year or month has no length, which leaves only the "缺省" day entry in the lists
        // built by initDateData.
        if ("缺省".equals(year) || "缺省".equals(month)) {
            return 0;
        }

        // Year and month labels are concatenated and parsed together; e.g. a year label plus "02月"
        // parses to the first day of that February, whose actual maximum DATE is 28 or 29.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        int maxDate = 0;
        try {
            Date d = sdf.parse(year + month);
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(d);
            maxDate = gc.getActualMaximum(Calendar.DATE);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return maxDate;
    }

    /**
     * Records which filter the popup shows, swaps in the matching content, and highlights that
     * filter label before opening the popup below popupLine. The dismiss listener set in initPopup
     * restores the colour.
     */
    private void showFilterPopup(int type) {
        filterType = type;
        if (type == FILTER_AGENCY) {
            dateLayoutView.setVisibility(View.GONE);
            agencyList.setVisibility(View.VISIBLE);
            agencyFilterName.setTextColor(getResources().getColor(R.color.app_yellow));

            // Marks only the entry whose id equals the applied agencyId, so the list shows the
            // current choice. agencies stays null until requestAgencies succeeds, and then the
            // adapter is given null items.
            if (agencies != null) {
                for (BaseItem item : agencies) {
                    if (item.id == agencyId) {
                        item.check = true;
                    } else {
                        item.check = false;
                    }
                }
            }
            agencyAdapter.items = agencies;
            agencyAdapter.notifyDataSetChanged();
        } else if (type == FILTER_DATE) {
            agencyList.setVisibility(View.GONE);
            dateLayoutView.setVisibility(View.VISIBLE);
            dateFilterName.setTextColor(getResources().getColor(R.color.app_yellow));
        }
        popupWindow.showAsDropDown(popupLine, 0, 0);
    }

    /**
     * Ends the footer loading state only for load-more, and always stops the pull-down spinner.
     */
    final void finishRefresh(boolean loadMore) {
        if (loadMore) {
            swipeRefresh.setLoading(false);
        }
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Builds searchJson from pageNo and the applied filters and sends the page request; the mode
     * passed to executeWithMode depends on online. A success replaces the list for a refresh or
     * appends to it for load-more.
     */
    private void loadPlans(final boolean online, final boolean loadMore) {
        // Only one load-more runs at a time. A refresh or a filter change is sent at once, and the
        // replies of the requests before it are dropped.
        if (pageRequest == null || !loadMore) {
            // Captured by every callback below; a reply only touches the list, pageNo and
            // pageRequest while seq still equals pageSeq.
            final int seq = ++pageSeq;
            HashMap<String, Object> params = new HashMap<>();
            Gson gson = new GsonBuilder().create();
            params.put("pageNo", pageNo);
            // The all-agencies sentinel and an empty date leave those keys out, so the server gets
            // no filter for them.
            if (agencyId != ALL_AGENCY_ID) {
                params.put("travelAgencyId", agencyId);
            }
            if (!TextUtils.isEmpty(date)) {
                params.put("date", date);
            }
            String searchJson = gson.toJson(params);
            pageRequest = HttpTask.newInstance(context, ApiConstants.ACCOUNT_BOOK_LIST)
                    .addParam("token", app.token).addParam("searchJson", searchJson);
            pageRequest.executeWithMode(new TaskListener() {
                @Override
                public void onStart(HttpTask task) {
                    swipeRefresh.setRefreshing(true);
                }

                @Override
                public void onSuccess(HttpTask task, String result) {
                    Logger.info("doGetPlansTask==============" + result);
                    PageDataResponse response = PageDataResponse.parse(result,
                            TripPlanAccountBook.class);
                    // Stale replies are parsed but dropped here, so an older page cannot overwrite
                    // the result of a newer filter or refresh.
                    if (seq == pageSeq && ErrorChecker.checkResponse(activity, response)) {
                        if (loadMore) {
                            adapter.accountBooks.addAll(response.data.getList());
                        } else {
                            adapter.accountBooks = response.data.getList();
                        }
                        adapter.notifyDataSetChanged();
                        // Given the page just received rather than the merged list, with "没有了" as
                        // its no-more-data text.
                        swipeRefresh.onDataLoaded(response.data.getList(),
                                "没有了");
                    }
                }

                @Override
                public void onFailure(HttpTask task, String error) {
                    // Failures of the very first load show no error.
                    if (!firstLoad) {
                        ErrorChecker.showError(activity, error);
                    }
                    if (seq == pageSeq) {
                        // Undoes the increment made in requestPlans so the next load-more asks for
                        // the same page again; e.g. a failed page 2 leaves pageNo at 1, and the
                        // retry raises it back to 2.
                        if (loadMore && pageNo > 0)
                            pageNo--;
                        swipeRefresh.onDataLoaded(null, "没有了");
                    }
                }

                @Override
                public void onFinish(HttpTask task) {
                    // Only the current request clears the handle, because a stale one finishing
                    // must not erase the handle of a newer request still running.
                    if (seq == pageSeq) {
                        pageRequest = null;
                    }
                    finishRefresh(loadMore);
                    // 首次离线加载完成后再从网络刷新一次
                    if (firstLoad && !online) {
                        requestPlans(true, false);
                    }
                    // Cleared after the check above, so the follow-up network refresh is triggered
                    // at most once.
                    firstLoad = false;
                }

                @Override
                public void onCancel(HttpTask task) {
                }
            }, online ? 0 : 3);
        }
    }

    /**
     * Builds the one popup shared by both filters. It wires the agency list, the date wheels, the
     * confirm button and the empty area (noneSpace), whose tap dismisses it. Any dismissal
     * restores both label colours.
     */
    @SuppressLint({"NewApi", "InflateParams"})
    private void initPopup() {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.popup_window_search_plan, null);
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, false);

        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow
                .setAnimationStyle(R.style.pop_window_top_animation_style);

        agencyAdapter = new BaseItemAdapter(context);

        contentView.findViewById(R.id.noneSpace).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
        dateLayoutView =  contentView.findViewById(R.id.time);
        yearWheel = (WheelView) contentView.findViewById(R.id.wv_year);
        // Seven rows are visible per wheel; adapters are attached later by setupWheels.
        yearWheel.setVisibleItems(7);
        monthWheel = (WheelView) contentView.findViewById(R.id.wv_month);
        monthWheel.setVisibleItems(7);
        dayWheel = (WheelView) contentView.findViewById(R.id.wv_day);
        dayWheel.setVisibleItems(7);

        agencyList = (ListView) contentView.findViewById(R.id.list);
        agencyList.setAdapter(agencyAdapter);
        agencyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                popupWindow.dismiss();

                // The list is only visible in agency mode. There, position indexes agencies, whose
                // position 0 is the all-agencies entry and puts the "旅行社" label back.
                if (filterType == FILTER_AGENCY) {
                    agencyId = agencies.get(position).id;
                    agencyFilterName
                            .setText(agencyId == ALL_AGENCY_ID ? "旅行社"
                                    : agencies.get(position).name);
                }
                // Any item click reloads page 0 and the statistics with the current filters.
                requestPlans(true, false);
                requestStatistics();
            }
        });

        contentView
                .findViewById(R.id.yesBtn)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();

                                // Year position 0 ("缺省") clears the date filter whatever the other
                                // wheels show.
                                if (yearIndex == 0) {
                                    date = null;
                                    dateFilterName.setText("时间");
                                } else {
                                    // currentYear - yearIndex + 1 is computed as ints before the
                                    // string is appended; e.g. yearIndex 3, monthIndex 4 and
                                    // dayIndex 9 give the year two before the current one followed
                                    // by "-04-09".
                                    date = currentYear - yearIndex + 1 + "";
                                    // A month of 0 stops the string at the year even if a day is
                                    // selected, and a day of 0 stops it at the month.
                                    if (monthIndex != 0) {
                                        date += "-" + (monthIndex < 10 ? ("0" + monthIndex) : monthIndex);
                                        if (dayIndex != 0) {
                                            date += "-" + (dayIndex < 10 ? ("0" + dayIndex) : dayIndex);
                                        }
                                    }
                                    dateFilterName.setText(date);
                                }
                                requestPlans(true, false);
                                requestStatistics();
                            }
                        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Both labels return to the normal colour, whichever one showFilterPopup
                // highlighted.
                agencyFilterName.setTextColor(Color.parseColor("#FF222222"));
                dateFilterName.setTextColor(Color.parseColor("#FF222222"));
            }
        });
    }

    /**
     * Runs on the background thread started in initViews. It fills years, months and days from
     * currentYear, then messages handler so that setupWheels runs on the main thread. The wheels
     * have no adapter until it finishes.
     */
    @SuppressLint("SimpleDateFormat")
    final void initDateData() {
        years[0] = "缺省";
        for (int i = 1; i < 16; i++) {
            years[i] = (currentYear - i + 1) + "年";
        }
        months[0] = "缺省";
        for (int i = 1; i < 13; i++) {
            months[i] = (i < 10 ? ("0" + i) : i) + "月";
        }
        // Builds 16 by 13 day lists, one for each year and month position, the "缺省" ones included.
        for (int i = 0; i < years.length; i++) {
            ArrayList<ArrayList<String>> monthList = new ArrayList<>();
            for (int j = 0; j < 13; j++) {
                ArrayList<String> dayList = new ArrayList<>();
                dayList.add("缺省");
                if (j != 0) {
                    for (int k = 0; k < getDaysInMonth(years[i], months[j]); k++) {
                        dayList.add((k + 1) + "日");
                    }
                }
                monthList.add(dayList);
            }
            days.add(monthList);
        }
        // The message what is ignored; any message reaching handler just triggers setupWheels.
        handler.sendEmptyMessage(ALL_AGENCY_ID);
    }

    /**
     * Created with the activity on the main thread, so the no-argument Handler delivers there and
     * setupWheels may touch views.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            setupWheels();
        }
    };

    /**
     * Binds the three wheel adapters and selects today: year position 1, month position
     * currentMonth and day position currentDay. These match because index 0 of each label array is
     * "缺省". The same positions go into the index fields, so confirming without moving a wheel
     * filters by today.
     */
    final void setupWheels() {
        yearIndex = 1;
        monthIndex = currentMonth;
        dayIndex = currentDay;

        ArrayWheelAdapter<String> yearAdapter = new ArrayWheelAdapter<String>(
                context, years);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(1);
        yearWheel.addChangingListener(this);

        ArrayWheelAdapter<String> monthAdapter = new ArrayWheelAdapter<String>(
                context, months);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCurrentItem(currentMonth);
        monthWheel.addChangingListener(this);

        // Day labels for the current year and month, copied into an array for ArrayWheelAdapter.
        ArrayList<String> currentDays = days.get(1).get(currentMonth);
        String[] daysArr = new String[currentDays.size()];
        for (int i = 0; i < currentDays.size(); i++) {
            daysArr[i] = currentDays.get(i);
        }
        ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<String>(
                context, daysArr);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.addChangingListener(this);
        dayWheel.setCurrentItem(currentDay);
    }

    /**
     * Fetches the agencies once at start-up. A good reply rebuilds agencies with the all-agencies
     * entry first, so list positions line up with showFilterPopup and the agency click handler; a
     * failed one leaves agencies untouched.
     */
    private void requestAgencies() {
        HttpTask.newInstance(context, ApiConstants.TRAVEL_AGENCY_LIST).addParam("token", app.token)
                .executeWithMode(new TaskListener() {

                    @Override
                    public void onSuccess(HttpTask task, String result) {
                        System.out.println("GetTravelAgency = " + result);
                        ListDataResponse response = ListDataResponse.parse(
                                result, TravelAgency.class);
                        if (ErrorChecker.checkResponse(activity, response, true)) {
                            agencies = new ArrayList<BaseItem>();
                            BaseItem all = new BaseItem();
                            all.name = "所有旅行社";
                            all.id = ALL_AGENCY_ID;
                            agencies.add(all);
                            if (response.data != null && !response.data.isEmpty()) {
                                for (Iterator iterator = response.data.iterator(); iterator.hasNext();) {
                                    TravelAgency recommend = (TravelAgency) iterator.next();
                                    BaseItem item = new BaseItem();
                                    item.name = recommend.getName();
                                    item.id = recommend.getId();
                                    agencies.add(item);
                                }
                            }
                        }
                    }

                    @Override
                    public void onStart(HttpTask task) {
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

    final void requestStatistics() {
        // It uses the same filters as the page list but has no pageNo. A filter change is sent at
        // once, and the replies of the requests before it are dropped.
        {
            final int seq = ++statisticsSeq;
            HashMap<String, Object> params = new HashMap<>();
            Gson gson = new GsonBuilder().create();
            if (agencyId != ALL_AGENCY_ID) {
                params.put("travelAgencyId", agencyId);
            }
            if (!TextUtils.isEmpty(date)) {
                params.put("date", date);
            }
            String searchJson = gson.toJson(params);
            statisticsRequest = HttpTask.newInstance(context, ApiConstants.ACCOUNT_BOOK_STATISTICS)
                    .addParam("token", app.token).addParam("searchJson", searchJson);
            // Sent with execute rather than executeWithMode, so it has no offline first pass.
            statisticsRequest.execute(new TaskListener() {
                @Override
                public void onStart(HttpTask task) {
                }

                @Override
                public void onSuccess(HttpTask task, String result) {
                    Logger.info("doGetPlansTask==============" + result);
                    SingleDataResponse response = SingleDataResponse.parse(result, TripPlanAccountBookStaticsData.class);
                    // A current, valid reply replaces adapter.statics and redraws the list.
                    if (seq == statisticsSeq && ErrorChecker.checkResponse(activity, response)) {
                        adapter.statics = (TripPlanAccountBookStaticsData) response.data;
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(HttpTask task, String error) {
                    // Unlike the page request, this shows the error without a sequence or
                    // firstLoad check.
                    ErrorChecker.showError(activity, error);
                }

                @Override
                public void onFinish(HttpTask task) {
                    if (seq == statisticsSeq)
                        statisticsRequest = null;
                }

                @Override
                public void onCancel(HttpTask task) {
                }
            });
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Keeps the index fields in step with the wheels. A year change resets the day and month
     * wheels to position 0, and the "缺省" year narrows the months to that single entry. A month
     * change rebuilds the day wheel from days for the chosen year and month.
     */
    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        if(wheel == yearWheel) {
            yearIndex = newValue;
            dayWheel.setCurrentItem(0);
            if (yearIndex == 0) {
                String[] m = {"缺省"};
                ArrayWheelAdapter<String> monthAdapter = new ArrayWheelAdapter<String>(
                        context, m);
                monthWheel.setViewAdapter(monthAdapter);
            }else {
                ArrayWheelAdapter<String> monthAdapter = new ArrayWheelAdapter<String>(
                        context, months);
                monthWheel.setViewAdapter(monthAdapter);
            }
            monthWheel.setCurrentItem(0);
        }else if(wheel == monthWheel){
            monthIndex = newValue;
            // Example: year position 1 and month position 2 give "缺省" plus the days of the current
            // year's February.
            ArrayList<String> currentDays = days.get(yearIndex).get(monthIndex);
            String[] daysArr = new String[currentDays.size()];
            for (int i = 0; i < currentDays.size(); i++) {
                daysArr[i] = currentDays.get(i);
            }
            ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<String>(
                    context, daysArr);
            dayWheel.setViewAdapter(dayAdapter);
            dayWheel.setCurrentItem(0);
        }else if(wheel == dayWheel){
            dayIndex = newValue;
        }
    }

    /**
     * A refresh restarts at page 0, and load-more advances one page unless one is running.
     */
    public void requestPlans(boolean online, boolean loadMore) {
        // Load-more only advances pageNo when no page request is running, matching loadPlans,
        // which then sends nothing. A refresh resets to page 0 even while one runs.
        if (loadMore) {
            if (pageRequest == null)
                pageNo++;
        } else {
            pageNo = 0;
        }
        if (online) {
            // Without a network the load falls back to the non-online mode, and a toast reports
            // the missing connection.
            if (NetworkUtils.isNetworkAvailable(activity)) {
                loadPlans(true, loadMore);
            } else {
                loadPlans(false, loadMore);
                CommonUtils.showToast(activity, "暂无网络连接", 0, true);
            }
        } else {
            loadPlans(false, loadMore);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_book;
    }

    @Override
    protected void initViews() {
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get the 1..12 month that indexes
        // months.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleText("我的账本");
        topBar.requestFocus();
        topBar.setFocusableInTouchMode(true);

        swipeRefresh = (FooterSwipeRefreshLayout) findViewById(R.id.swipe);
        swipeRefresh.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
        agencyFilterLayout = (LinearLayout) findViewById(R.id.account_book_filter_travel_agency);
        agencyFilterName = (TextView) findViewById(R.id.account_book_filter_travel_agency_name);
        dateFilterLayout = (LinearLayout) findViewById(R.id.account_book_filter_date);
        dateFilterName = (TextView) findViewById(R.id.account_book_filter_date_name);
        popupLine = findViewById(R.id.popupLine);

        listView = (ListView) findViewById(R.id.listView);
        adapter = new AccountBookAdapter(context);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        // The popup is created first, so showFilterPopup and the handler find its views. The date
        // tables are then built off the main thread.
        initPopup();
        requestAgencies();
        new Thread(){
            @Override
            public void run() {
                initDateData();
            }
        }.start();

    }

    @Override
    protected void initListeners() {
        topBar.getLeftBtn().setOnClickListener(this);
        listView.setOnItemClickListener(this);
        agencyFilterLayout.setOnClickListener(this);
        dateFilterLayout.setOnClickListener(this);
        //下拉刷新
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down reloads page 0 and the statistics; the load-more callback below
                // fetches only the next page.
                requestPlans(true, false);
                requestStatistics();
            }
        });

        //上拉加载更多
        swipeRefresh.setOnLoadListener(new ActionCallback() {
            @Override
            public void onAction() {
                requestPlans(true, true);
            }
        });
    }

    @Override
    protected void loadData() {
        // The first page load runs offline, and its onFinish then starts the network refresh. So
        // statistics are requested once here but pages twice.
        requestPlans(false, false);
        requestStatistics();
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen, and each filter label opens the popup in its own
        // mode.
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.account_book_filter_date:
                showFilterPopup(FILTER_DATE);
                break;
            case R.id.account_book_filter_travel_agency:
                showFilterPopup(FILTER_AGENCY);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Opens the financial statistics screen for the tapped plan, with type 1 and the plan id
        // as a string, only when the adapter has an account book at that position.
        if(adapter.getAccountBook(position) != null){
            Intent intent = new Intent(activity, TripPlanFinancialStatisticsActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("planId", adapter.getAccountBook(position).getId() + "");
            startActivity(intent);
        }

    }
}
