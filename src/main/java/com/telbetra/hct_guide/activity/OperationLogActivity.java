/*
 * Lists operation log entries by sending the session token plus every key/value pair from the
 * intent's "params" map, and closes at once when that map is missing or empty. loadLog chooses the
 * load mode, and requestLog builds and runs one request at a time, putting the parsed OperationLog
 * list into the adapter. The first load runs in mode 3, and when it finishes a network load (mode
 * 0) follows automatically. Pull-to-refresh asks for a network load again. The firstLoad flag,
 * shared by these callbacks, hides errors from the initial pass.
 */
package com.telbetra.hct_guide.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.adapter.OperationLogAdapter;
import com.telbetra.hct_guide.bean.OperationLog;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.ListDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.widget.TopBar;
import com.alrofen.playtrip2_guide.R;

import java.util.HashMap;
import java.util.Map.Entry;

public class OperationLogActivity extends BaseActivity implements OnClickListener {

    private TopBar topBar;
    SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;

    OperationLogAdapter adapter;

    private String title;

    private HashMap<String, String> params;

    HttpTask requestBuilder;

    boolean firstLoad = true;

    /**
     * When a network load is asked for but there is no connectivity, it falls back to mode 3 and
     * shows a toast, so the list still gets a load attempt.
     */
    final void loadLog(boolean fromNetwork) {
        if (fromNetwork) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                requestLog(true);
            } else {
                requestLog(false);
                CommonUtils.showToast(activity, "暂无网络连接", Toast.LENGTH_SHORT, true);
            }
        } else {
            requestLog(false);
        }
    }

    private void requestLog(final boolean fromNetwork) {
        // A non-null requestBuilder means a request is running. Any call made meanwhile, a refresh
        // gesture included, is dropped rather than queued.
        if (requestBuilder == null) {
            requestBuilder = HttpTask.newInstance(context, ApiConstants.operationLogUrl).addParam("token",
                    app.token);

            if (params != null) {
                for (Entry<String, String> entry : params.entrySet()) {
                    // Each map entry becomes one more request parameter, added after the token.
                    requestBuilder.addParam(entry.getKey(), entry.getValue());
                }
            }
            // load mode: 0 when loading from the network, 3 otherwise
            requestBuilder.executeWithMode(new TaskListener() {

                @Override
                public void onStart(HttpTask task) {
                    // 强制显示刷新动画
                    swipeRefreshLayout.setRefreshing(true);
                }

                @Override
                public void onSuccess(HttpTask task, String result) {
                    // 操日志数据解析
                    ListDataResponse response = ListDataResponse.parse(result, OperationLog.class);
                    if (ErrorChecker.checkResponse(activity, response)) {
                        // The adapter's list is replaced wholesale, not appended to, and the view
                        // is then told to redraw.
                        adapter.items = response.data;
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFinish(HttpTask task) {
                    swipeRefreshLayout.setRefreshing(false);
                    // requestBuilder must be cleared before the follow-up loadLog(true) below;
                    // otherwise the null check in requestLog would drop that network request.
                    requestBuilder = null;

                    // Trace: loadData calls loadLog(false), so the first request finishes with
                    // fromNetwork false while firstLoad is still true. That finish starts
                    // loadLog(true), and firstLoad is then cleared, so later finishes chain
                    // nothing further.
                    if (firstLoad && !fromNetwork) {
                        loadLog(true);
                    }
                    firstLoad = false;
                }

                @Override
                public void onFailure(HttpTask task, String error) {
                    // Errors from the first pass stay silent, because a network load follows it.
                    if (!firstLoad) {
                        ErrorChecker.showError(activity, error);
                    }
                }

                @Override
                public void onCancel(HttpTask task) {

                }
            }, fromNetwork ? 0 : 3);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 参数和标题
        title = getIntent().getStringExtra("title");
        // A missing or empty title extra falls back to the default log title.
        if (TextUtils.isEmpty(title)) {
            title = "操作日志";
        }
        params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_operation_log;
    }

    @Override
    protected void initViews() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleText(title);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        /* 设置主体的颜色 */
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);

        listView = (ListView) findViewById(R.id.operation_log_lisview);
        adapter = new OperationLogAdapter(context);
        listView.setAdapter(adapter);

    }

    @Override
    protected void initListeners() {
        topBar.getLeftBtn().setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadLog(true);
            }
        });
    }

    @Override
    protected void loadData() {
        // Without any query parameters the screen shows a toast and closes before any request is
        // made.
        if (params == null || params.size() == 0) {
            CommonUtils.showToast(context, "日志参数不正确", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        loadLog(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                this.finish();
                break;
            default:
                break;
        }
    }
}
