/*
 * Shows the reimbursement "other pay" entries of the current trip plan, fetched from the server,
 * in a list that offers single delete, batch delete and an add button. Requests go from loadData
 * through requestList to an HttpTask, whose success handler hands the parsed list to refreshList;
 * refreshList rebuilds displayItems as title/entry row pairs and hands them to ArrangeAdapter. Two
 * broadcast receivers either reload the whole list or merge one added entry. Selection state lives
 * on the row objects themselves and matters only while batchMode is true. The loadRequest and
 * deleteRequest fields each allow only one request of their kind at a time.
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
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.adapter.ArrangeAdapter;
import com.telbetra.hct_guide.adapter.ArrangeListener;
import com.telbetra.hct_guide.bean.BathDeleteArrange;
import com.telbetra.hct_guide.bean.arrange.BaseArrange;
import com.telbetra.hct_guide.bean.arrange.ItemTitle;
import com.telbetra.hct_guide.bean.arrange.OtherPayArrange;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.ListDataResponse;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.util.AdUtils;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.util.Logger;
import com.telbetra.hct_guide.widget.TopBar;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing the "other pay" entries of app.tripPlan. Each entry is shown as two rows, a
 * title row (type -1) followed by the entry itself (type 9). The screen supports opening one
 * entry, deleting one entry, or batch-deleting selected entries.
 */
public class TripPlanScheduleArrangeOtherPayActivity extends BaseActivity implements View.OnClickListener, ArrangeListener {

    private TopBar topBar;
    /**
     * Spinner state is driven by requestList's onStart and onFinish; a pull to refresh calls
     * loadData(true) and initAd.
     */
    SwipeRefreshLayout swipeLayout;

    /**
     * Action bar with the select-all box and the submit button, visible only between
     * enterBatchMode and exitBatchMode.
     */
    private LinearLayout batchDeleteLayout;
    private CheckBox selectAllBox;
    private TextView submitDeleteView;

    private ListView listView;
    private ArrangeAdapter adapter;
    RelativeLayout adLayout;
    private WebView adWebView;
    ImageView adCloseView;

    /**
     * Stays true until the first list request finishes; while true, request failures are not shown
     * and the first non-cache request is chained to a second loadData(true).
     */
    boolean firstLoad = true;

    /**
     * Toggled by the top bar delete text; it decides whether a row tap toggles selection or opens
     * the entry.
     */
    private boolean batchMode;

    /**
     * Rows handed to the adapter: for each entry, an ItemTitle of type -1 followed by the entry
     * set to type 9, so its size is twice payArrangeList's.
     */
    ArrayList<BaseArrange> displayItems = new ArrayList<>();
    /**
     * Entries as returned by the server; displayItems is always rebuilt from this list, and a
     * non-insert refresh replaces it with the list passed in.
     */
    List<OtherPayArrange> payArrangeList = new ArrayList<>();

    /**
     * Nothing is read from the launch bundle; the plan comes from app.tripPlan.
     */
    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tripplan_schedule_arrange_other_pay;
    }

    @Override
    protected void initViews() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleText("其它支出");
        topBar.setRightImageViewOneImage(R.drawable.white_add);
        // The add icon starts hidden; refreshList shows it only when CommonUtils.isReimbursable
        // accepts the plan.
        topBar.getRightImageViewOne().setVisibility(View.GONE);
        topBar.setRightTextViewDeleteContent("删除");

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipeLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);

        batchDeleteLayout = (LinearLayout) findViewById(R.id.activity_tripplan_schedule_arrange_ll_batch_delete);
        selectAllBox = (CheckBox) findViewById(R.id.activity_tripplan_schedule_arrange_cb_all_selected);
        submitDeleteView = (TextView) findViewById(R.id.activity_tripplan_schedule_arrange_tv_submit_batch_delete);

        listView = (ListView) findViewById(R.id.arrange_other_pay_list);
        // The adapter is created once here; refreshList later assigns its arranges field and
        // notifies it, and initListeners registers this activity as its listener.
        adapter = new ArrangeAdapter(context, app);
        listView.setAdapter(adapter);

        adLayout = (RelativeLayout) findViewById(R.id.rl_show_google_ad);
        adWebView = (WebView) findViewById(R.id.webview_google_ad);
        adCloseView = (ImageView) findViewById(R.id.iv_google_ad_close);
    }

    @Override
    protected void initListeners() {
        topBar.setOnClickListener(this);
        topBar.getLeftBtn().setOnClickListener(this);
        topBar.getRightImageViewOne().setOnClickListener(this);
        topBar.getRightTextViewDelete().setOnClickListener(this);
        submitDeleteView.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);

        // Pull to refresh forces the network path of loadData and re-rolls the ad.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
                initAd();
            }
        });

        adapter.setListener(this);

        // A "REFRESH_ARRANGE_LIST" broadcast reloads the whole list through the network path; it
        // is unregistered in onDestroy.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadData(true);
            }
        };
        registerReceiver(refreshReceiver, new IntentFilter("REFRESH_ARRANGE_LIST"));

        // An "ADD_ARRANGE_LIST" broadcast reads app.tempJson as a single OtherPayArrange and
        // merges it through refreshList's insert mode instead of reloading; when tempJson is null
        // the broadcast is ignored.
        addReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (app.tempJson != null) {
                    SingleDataResponse response = SingleDataResponse.parse(app.tempJson, OtherPayArrange.class);
                    // This local list shadows the field; refreshList reads only its first element.
                    List<OtherPayArrange> payArrangeList = new ArrayList<>();
                    payArrangeList.add((OtherPayArrange) response.data);
                    refreshList(payArrangeList, true);
                }
            }
        };
        registerReceiver(addReceiver, new IntentFilter("ADD_ARRANGE_LIST"));
    }

    private BroadcastReceiver refreshReceiver;
    private BroadcastReceiver addReceiver;

    /**
     * The initial load takes the non-cache path, so requestList uses mode 3; its onFinish then
     * chains the network request.
     */
    @Override
    protected void loadData() {
        loadData(false);
        initAd();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            // The same text button enters and leaves batch mode; its label swaps between the two
            // states.
            case R.id.rightTextViewDelete:
                if (!batchMode) {
                    enterBatchMode();
                } else {
                    exitBatchMode();
                }
                break;
            // Copies the box state onto every row, title rows included; only non-title rows are
            // later checked for selection.
            case R.id.activity_tripplan_schedule_arrange_cb_all_selected:
                if (batchMode) {
                    for (BaseArrange arrange : displayItems) {
                        arrange.setSelected(selectAllBox.isChecked());
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            // Checks that at least one real entry is selected before asking for confirmation; rows
            // of type -3, -2 or -1 are skipped, and of these refreshList creates only -1 title
            // rows.
            case R.id.activity_tripplan_schedule_arrange_tv_submit_batch_delete:
                if (batchMode) {
                    boolean deleteSelected = false;
                    for (BaseArrange arrange : displayItems) {
                        int type = arrange.getArrangeType();
                        if (type == -3 || type == -2 || type == -1) {
                            continue;
                        }
                        if (arrange.getSelected()) {
                            deleteSelected = true;
                            break;
                        }
                    }
                    if (!deleteSelected) {
                        CommonUtils.showToast(context, "请选择删除项", Toast.LENGTH_SHORT);
                    } else {
                        CommonUtils.showConfirmDialog(context, null, "确定删除选中的项", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    deleteSelected();
                                }
                            }
                        });
                    }
                }
                break;
            // Opens the add screen with type 9, the same type refreshList gives entries.
            case R.id.rightImageViewOne:
                Intent intent = new Intent(activity, TripPlanArrangeAddActivity.class);
                intent.putExtra("type", 9);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * With insert true, newList must hold at least one element; an entry with the same id is
     * replaced in place, otherwise the element is appended. Example: ids [5, 7] plus id 7 stays
     * [5, 7] with the new object at index 1, while id 9 gives [5, 7, 9] and six display rows. With
     * insert false, newList becomes the list.
     */
    private void refreshList(List<OtherPayArrange> newList, boolean insert) {
        if (insert) {
            boolean exist = false;
            for (int i = 0; i < payArrangeList.size(); i++) {
                if (payArrangeList.get(i).getId() == newList.get(0).getId()) {
                    payArrangeList.set(i, newList.get(0));
                    exist = true;
                }
            }
            if (!exist) {
                payArrangeList.add(newList.get(0));
            }
        } else {
            payArrangeList = newList;
        }

        // displayItems is cleared and refilled rather than replaced because the adapter holds this
        // same list object.
        displayItems.clear();
        for (OtherPayArrange arrange : payArrangeList) {
            ItemTitle title = new ItemTitle();
            title.setArrangeType(-1);
            title.setTitle(arrange.getTitle());
            title.setArrange(arrange);
            displayItems.add(title);
            // Entries are retyped to 9 and given their title as name on every rebuild, so rows
            // from the server and from the add broadcast look alike to the adapter.
            arrange.setArrangeType(9);
            arrange.setName(arrange.getTitle());
            displayItems.add(arrange);
        }

        adapter.arranges = displayItems;
        adapter.notifyDataSetChanged();
        // A rebuild leaves batch mode, which also resets the selection flags on the new rows.
        if (batchMode) {
            exitBatchMode();
        }
        // When the plan is not reimbursable, both add and delete are hidden; otherwise add is
        // shown, and delete only when there is at least one row.
        if (!CommonUtils.isReimbursable(app.tripPlan, null)) {
            topBar.getRightTextViewDelete().setVisibility(View.GONE);
            topBar.getRightImageViewOne().setVisibility(View.GONE);
        } else {
            topBar.getRightImageViewOne().setVisibility(View.VISIBLE);
            if (displayItems.size() > 0) {
                topBar.getRightTextViewDelete().setVisibility(View.VISIBLE);
            } else {
                topBar.getRightTextViewDelete().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns at once while the activity is paused. With cache true it requests from the network
     * when available; without a network it falls back to requestList(false) and shows a toast.
     */
    final void loadData(final boolean cache) {
        if (paused) {
            return;
        }
        Logger.debug("刷新记账明细-其它支出");
        if (cache) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                requestList(true);
            } else {
                requestList(false);
                CommonUtils.showToast(activity, "暂无网络连接", Toast.LENGTH_SHORT, true);
            }
        } else {
            requestList(false);
        }
    }

    HttpTask loadRequest;
    HttpTask deleteRequest;

    /**
     * Ignored while a list request is running. The mode passed to executeWithMode is 0 when cache
     * is true and 3 otherwise.
     */
    private void requestList(final boolean cache) {
        if (loadRequest == null) {
            loadRequest = HttpTask.newInstance(context, ApiConstants.REIMB_LIST_URL).addParam("token", app.token).addParam("planGuideReimbId", String.valueOf(app.tripPlan.getId()));
            loadRequest.executeWithMode(new TaskListener() {
                                            @Override
                                            public void onStart(HttpTask task) {
                                                swipeLayout.setRefreshing(true);
                                            }

                                            @Override
                                            public void onSuccess(HttpTask task, String content) {
                                                ListDataResponse response = ListDataResponse.parse(content, OtherPayArrange.class);
                                                // Only a response accepted by ErrorChecker replaces
                                                // the list; a rejected response leaves the current
                                                // rows untouched.
                                                if (ErrorChecker.checkResponse(activity, response)) {
                                                    refreshList(response.data, false);
                                                }
                                            }

                                            @Override
                                            public void onFinish(HttpTask task) {
                                                swipeLayout.setRefreshing(false);
                                                // loadRequest must be cleared before the chained
                                                // loadData(true), or the guard at the top of
                                                // requestList would drop that second request.
                                                loadRequest = null;
                                                // Example: the initial requestList(false) finishes
                                                // with firstLoad true and cache false, so
                                                // loadData(true) is called; when that request
                                                // finishes, firstLoad is already false and nothing
                                                // is chained.
                                                if (firstLoad && !cache) {
                                                    loadData(true);
                                                }
                                                firstLoad = false;
                                            }

                                            @Override
                                            public void onCancel(HttpTask task) {

                                            }

                                            @Override
                                            public void onFailure(HttpTask task, String error) {
                                                // errors of the first background load are not shown
                                                if (!firstLoad) {
                                                    ErrorChecker.showError(activity, error);
                                                }
                                            }
                                        }
                    , cache ? 0 : 3);
        }
    }

    /**
     * Deletes one entry by id, using the "deleteOtherPayOrderReimb" method parameter. It shares
     * deleteRequest with deleteSelected, so a call made while either delete is running does
     * nothing.
     */
    final void deleteArrange(final int index, final BaseArrange arrange) {
        if (deleteRequest == null) {
            deleteRequest = HttpTask.newInstance(context, ApiConstants.DELETE_ARRANGE).addParam("token", app.token).addParam("id", String.valueOf(arrange.getId())).addParam("method", "deleteOtherPayOrderReimb");
            deleteRequest.execute(new TaskListener() {
                @Override
                public void onStart(HttpTask task) {
                    CommonUtils.showLoading(context);
                }

                @Override
                public void onSuccess(HttpTask task, String content) {
                    Response response = Response.parse(content);
                    if (ErrorChecker.checkResponse(activity, response)) {
                        CommonUtils.showToast(context, response.message, Toast.LENGTH_SHORT);
                        // Removes every entry with the deleted id; the i-- keeps the index on the
                        // element that shifted into the removed slot. Example: ids [3, 8, 8]
                        // deleting 8 removes index 1, steps back, and removes the next 8 again at
                        // index 1.
                        for (int i = 0; i < payArrangeList.size(); i++) {
                            if (payArrangeList.get(i).getId() == arrange.getId()) {
                                payArrangeList.remove(payArrangeList.get(i));
                                i--;
                            }
                        }
                        // Passing the same list with insert false keeps payArrangeList and
                        // rebuilds the rows and top bar.
                        refreshList(payArrangeList, false);
                    }
                }

                @Override
                public void onFinish(HttpTask task) {
                    CommonUtils.dismissLoading();
                    deleteRequest = null;
                }

                @Override
                public void onCancel(HttpTask task) {
                }

                @Override
                public void onFailure(HttpTask task, String error) {
                    ErrorChecker.showError(activity, error);
                }
            });
        }
    }

    /**
     * Collects the selected non-title rows into BathDeleteArrange items holding the id as a string
     * and the row type as order type, then sends them as one Gson-serialized JSON array.
     */
    final void deleteSelected() {
        if (deleteRequest == null) {
            List<BathDeleteArrange> deleteList = new ArrayList<>();
            for (BaseArrange arrange : displayItems) {
                int type = arrange.getArrangeType();
                if (type == -3 || type == -2 || type == -1) {
                    continue;
                }
                if (arrange.getSelected()) {
                    BathDeleteArrange item = new BathDeleteArrange();
                    item.setId(String.valueOf(arrange.getId()));
                    item.setOrderType(type);
                    deleteList.add(item);
                }
            }
            // Example: selected entries with ids 4 and 6 give a two-element array, each element
            // with order type 9.
            final String deleteJson = new Gson().toJson(deleteList);
            deleteRequest = HttpTask.newInstance(context, ApiConstants.BATCH_DELETE_ARRANGE).addParam("token", app.token).addParam("deleteJson", deleteJson);
            Logger.debug(deleteJson);
            deleteRequest.execute(new TaskListener() {
                @Override
                public void onStart(HttpTask task) {
                    CommonUtils.showLoading(context);
                }

                @Override
                public void onSuccess(HttpTask task, String content) {
                    Response response = Response.parse(content);
                    if (ErrorChecker.checkResponse(activity, response)) {
                        CommonUtils.showToast(context, response.message, Toast.LENGTH_SHORT);
                        // After a successful batch delete, payArrangeList is pruned by the ids of
                        // the selected rows, and the rebuild in refreshList also leaves batch
                        // mode.
                        for (BaseArrange arrange : displayItems) {
                            if (arrange.getSelected()) {
                                for (int i = 0; i < payArrangeList.size(); i++) {
                                    if (payArrangeList.get(i).getId() == arrange.getId()) {
                                        payArrangeList.remove(i);
                                    }
                                }
                            }
                        }
                        refreshList(payArrangeList, false);
                    }
                }

                @Override
                public void onFinish(HttpTask task) {
                    CommonUtils.dismissLoading();
                    deleteRequest = null;
                }

                @Override
                public void onCancel(HttpTask task) {
                }

                @Override
                public void onFailure(HttpTask task, String error) {
                    ErrorChecker.showError(activity, error);
                }
            });
        }
    }

    /**
     * Unchecks select-all on entry, because exitBatchMode clears row flags but not the box.
     */
    private void enterBatchMode() {
        selectAllBox.setChecked(false);
        batchMode = true;
        batchDeleteLayout.setVisibility(View.VISIBLE);
        topBar.setRightTextViewDeleteContent("取消");
        adapter.setSelectMode(true);
    }

    /**
     * Selection flags are cleared here so that a later entry into batch mode starts with nothing
     * selected.
     */
    private void exitBatchMode() {
        batchMode = false;
        batchDeleteLayout.setVisibility(View.GONE);
        topBar.setRightTextViewDeleteContent("删除");
        adapter.setSelectMode(false);
        if (displayItems == null || displayItems.size() < 1) {
            return;
        }
        for (BaseArrange arrange : displayItems) {
            arrange.setSelected(false);
        }
    }

    /**
     * Shows the ad only when AdUtils.isRandomHit returns true for app.unAdvert; otherwise the ad
     * views are left as they are. It runs on the first load and on each pull to refresh.
     */
    final void initAd() {
        if (AdUtils.isRandomHit(app.unAdvert)) {
            adLayout.setVisibility(View.VISIBLE);
            adWebView.getSettings().setUseWideViewPort(true);
            adWebView.getSettings().setLoadWithOverviewMode(true);
            adWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            adWebView.getSettings().setJavaScriptEnabled(true);
            adWebView.getSettings().setSupportZoom(true);
            adWebView.getSettings().setBuiltInZoomControls(false);
            adWebView.loadUrl(AdUtils.buildUrl(this, app.advertUrl));
            adWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The close icon appears only after the page has loaded.
                    adCloseView.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            });
            adCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Called by the adapter when a row is tapped. In batch mode it toggles that row and rechecks
     * select-all: it becomes checked only when every row not of type -3, -2 or -1 is selected; for
     * example, with two entries and one selected, it stays unchecked.
     */
    @Override
    public void onArrangeAdded(int position, BaseArrange arrange) {
        if (batchMode) {
            displayItems.get(position).setSelected(!displayItems.get(position).getSelected());
            boolean allSelected = true;
            for (BaseArrange item : displayItems) {
                int type = item.getArrangeType();
                if (type != -3 && type != -2 && type != -1 && !item.getSelected()) {
                    allSelected = false;
                }
            }
            selectAllBox.setChecked(allSelected);
            adapter.notifyDataSetChanged();
            return;
        }
        // Outside batch mode the tapped entry is passed alone, in a one-element list, to
        // TripPlanArrangeActivity.
        ArrayList<BaseArrange> toEdit = new ArrayList<>();
        toEdit.add(arrange);
        Intent intent = new Intent(activity, TripPlanArrangeActivity.class);
        intent.putExtra("arrangeList", toEdit);
        startActivity(intent);
    }

    @Override
    public void onArrangeRemoved(int position) {
        // do nothing
    }

    /**
     * Despite its name, this callback asks for confirmation and then deletes the given entry
     * through deleteArrange.
     */
    @Override
    public void onArrangeChanged(final int position,final BaseArrange arrange){
        CommonUtils.showConfirmDialog(context, null, "确定删除这条记账？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE){
                    deleteArrange(position, arrange);
                }
            }
        });
    }
    /**
     * Unregisters both receivers registered in initListeners; the null checks cover a destroy that
     * happens before initListeners has run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        if (addReceiver != null) {
            unregisterReceiver(addReceiver);
        }
    }
}
