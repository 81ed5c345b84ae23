/*
 * Shows the guide's fee records in a pull-to-refresh list, filled from the GUIDE_ACCOUNT_FEE
 * endpoint with the app token. The base class's loadData() starts a first request in mode 3, and
 * when that request finishes a second one follows through loadData(true). Swipes also go through
 * loadData(true). Each response that passes ErrorChecker replaces the adapter's items, and the
 * request field keeps at most one call in flight.
 */
package com.telbetra.hct_guide.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.adapter.GuideAccountFeeAdapter;
import com.telbetra.hct_guide.bean.GuideAccountFee;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.ListDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.widget.TopBar;
import com.alrofen.playtrip2_guide.R;

/**
 * 导游-账户信息-付费记录
 */
public class GuideInfoAccountFeeActivity extends BaseActivity implements View.OnClickListener {
    private TopBar topBar;
    SwipeRefreshLayout swipeRefresh;
    private ListView feeListView;
    GuideAccountFeeAdapter adapter;
    /**
     * Stays true until the first request's onFinish, which uses it both to chain the follow-up
     * load and to hide that first request's failure messages.
     */
    boolean firstLoad = true;

    /**
     * With refresh true, mode 0 is used if the network is up; otherwise mode 3 is used and a "no
     * network connection" toast is shown. With refresh false, mode 3 is used without any network
     * check.
     */
    final void loadData(boolean refresh) {
        if (refresh) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                requestFee(true);
            } else {
                requestFee(false);
                CommonUtils.showToast(activity, "暂无网络连接", 0, true);
            }
        } else {
            requestFee(false);
        }
    }

    HttpTask request;

    private void requestFee(boolean allowRetry) {
        // A call made while a request is pending is dropped, and the spinner is still cleared by
        // the pending request's onFinish.
        if (request == null) {
            request = HttpTask.newInstance(context, ApiConstants.GUIDE_ACCOUNT_FEE)
                    .addParam("token", app.token);
            request.executeWithMode(new TaskListener() {
                @Override
                public void onStart(HttpTask task) {
                    swipeRefresh.setRefreshing(true);
                }

                @Override
                public void onSuccess(HttpTask task, String result) {
                    ListDataResponse response = ListDataResponse.parse(result, GuideAccountFee.class);
                    if (ErrorChecker.checkResponse(activity, response)) {
                        // The parsed list replaces the items outright, so a refresh never appends
                        // to or keeps old rows.
                        adapter.items = response.data;
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onCancel(HttpTask task) {

                }

                @Override
                public void onFinish(HttpTask task) {
                    swipeRefresh.setRefreshing(false);
                    // Cleared before the chained loadData(true) below, because otherwise the guard
                    // in requestFee would drop that follow-up.
                    request = null;
                    // Only the first request, made with the flag false, chains a second load; when
                    // that second one finishes, firstLoad is already false, so the chain stops.
                    if (firstLoad && !allowRetry) {
                        loadData(true);
                    }
                    firstLoad = false;
                }

                @Override
                public void onFailure(HttpTask task, String result) {
                    // Failures of the first load are not shown, since a follow-up load runs right
                    // after it.
                    if (!firstLoad) {
                        ErrorChecker.showError(activity, result);
                    }
                }

            }, allowRetry ? 0 : 3);
        }
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide_info_account_fee;
    }

    @Override
    protected void initViews() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleText("付费记录");
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipeRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        feeListView = (ListView) findViewById(R.id.fee_lisview);
        adapter = new GuideAccountFeeAdapter(context);
        feeListView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        topBar.getLeftBtn().setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
    }

    @Override
    protected void loadData() {
        // Entry point called by the base class; it starts the first load in mode 3 with no network
        // check.
        loadData(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
        }
    }
}
