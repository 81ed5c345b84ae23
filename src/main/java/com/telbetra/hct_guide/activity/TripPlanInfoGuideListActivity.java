/*
 * Lists the guides of the current trip plan, taken from app.tripPlan, so that plan must be set
 * before this screen opens. loadData runs refreshGuides with read false, which requests in mode 3.
 * When that request finishes, one follow-up runs in mode 0 if the network is available.
 * Pull-to-refresh repeats the read-true path. Tapping a guide that has a mobile number opens a
 * popup with the guide's name and that number.
 */
package com.telbetra.hct_guide.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.adapter.TripGuideAdapter;
import com.telbetra.hct_guide.bean.TripGuide;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.ListDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.widget.TopBar;
import com.alrofen.playtrip2_guide.R;

import java.util.List;

public class TripPlanInfoGuideListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TopBar topBar;
    SwipeRefreshLayout swipeRefresh;
    private ListView listView;

    private TripGuideAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tripplan_info_guide_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleText("导游");

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipeRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);

        listView = (ListView) findViewById(R.id.tripplan_guide_list);
        // The adapter exists before any request, so showGuides only swaps in the list and
        // notifies.
        adapter = new TripGuideAdapter(context);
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
                refreshGuides(true);
            }
        });

        listView.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        refreshGuides(false);
    }

    /**
     * Non-null while a request is in flight. firstLoad suppresses error messages and triggers the
     * follow-up after the first load.
     */
    HttpTask guideRequest;
    boolean firstLoad = true;

    private void showGuides(List<TripGuide> guides) {
        // A null list leaves the previously shown guides in place.
        if (guides != null) {
            adapter.guideList = guides;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With read true and a network, the request runs in mode 0. Otherwise it runs in mode 3, and a
     * toast is shown only when read was true.
     */
    final void refreshGuides(boolean read) {
        if (read) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                requestGuides(true);
            } else {
                requestGuides(false);
                CommonUtils.showToast(activity, "暂无网络连接", Toast.LENGTH_SHORT, true);
            }
        } else {
            requestGuides(false);
        }
    }

    private void requestGuides(final boolean read) {
        // A call made while a request is in flight is ignored. onFinish clears the field before
        // any chained refresh.
        if (guideRequest == null) {
            guideRequest = HttpTask.newInstance(context, ApiConstants.PLAN_GUIDE_LIST).addParam("token", app.token)
                    .addParam("planGuideReimbId", app.tripPlan.getId() + "");
            guideRequest.executeWithMode(new TaskListener() {

                @Override
                public void onStart(HttpTask task) {
                    swipeRefresh.setRefreshing(true);
                }

                @Override
                public void onSuccess(HttpTask task, String result) {
                    ListDataResponse resp = ListDataResponse.parse(result, TripGuide.class);
                    if (ErrorChecker.checkResponse(activity, resp)) {
                        showGuides(resp.data);
                    }
                }

                @Override
                public void onFinish(HttpTask task) {
                    swipeRefresh.setRefreshing(false);
                    guideRequest = null;
                    // Only the initial read-false load chains a second load. That second load
                    // passes read true and does not chain when the network is available.
                    if (firstLoad && !read) {
                        refreshGuides(true);
                    }
                    firstLoad = false;
                }

                @Override
                public void onFailure(HttpTask task, String result) {
                    if (!firstLoad) ErrorChecker.showError(activity, result);
                }

                @Override
                public void onCancel(HttpTask task) {
                }
            }, read ? 0 : 3);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        TripGuide guide = adapter.getTripGuide(position);
        // Guides with an empty or missing mobile number do nothing when tapped.
        if (!TextUtils.isEmpty(guide.getGuideMobileNumber())) {
            CommonUtils.showPopupWithText(context, v, guide.getGuideName(), guide.getGuideMobileNumber());
        }
    }
}
