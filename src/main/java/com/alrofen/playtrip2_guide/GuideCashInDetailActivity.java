/*
 * Lists the member groups that still have money to collect and shows the amount to collect beside
 * the amount already received. init reads the "cashIn" extra and sets up swipe-to-refresh and a
 * receiver for "GroupInfo_update", which GroupInfoActivity.updateReceived sends. Both re-run
 * updateList with the App's current groups. updateList drops groups that owe nothing, sums the
 * amounts of received groups, refreshes the labels and the adapter, and broadcasts the received
 * total as "ACTION_UPDATE_GUIDE_TOTAL_RECEIVED". The receiver is registered in init and
 * unregistered in onDestroy.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.bean.MemberGroup;
import com.telbetra.hct_guide.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideCashInDetailActivity extends Activity {

    LayoutInflater inflater;
    App app;
    Activity activity;
    private ListView listView;
    private TextView cashInView;
    private TextView receivedView;
    private double cashIn;
    private double received;
    private CashInAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    private BroadcastReceiver receiver;

    /**
     * Starts empty and is given to the adapter; updateList then points adapter.groups at the list
     * it was passed.
     */
    private List<MemberGroup> memberGroups = new ArrayList<MemberGroup>();

    private void init() {
        app = (App) getApplication();
        activity = this;
        inflater = LayoutInflater.from(this);
        cashIn = getIntent().getDoubleExtra("cashIn", 0);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The update runs synchronously, so the spinner is stopped straight away.
                updateList(app.getMemberGroups());
                refreshLayout.setRefreshing(false);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent arg1) {
                updateList(app.getMemberGroups());
            }
        };
        registerReceiver(receiver, new IntentFilter("GroupInfo_update"));
        cashInView = (TextView) findViewById(R.id.cash_in);
        receivedView = (TextView) findViewById(R.id.already_in);
        listView = (ListView) findViewById(R.id.list);
        adapter = new CashInAdapter(this, memberGroups);
        listView.setAdapter(adapter);
        updateList(app.getMemberGroups());
    }

    final void updateList(List<MemberGroup> memberGroups) {

        // Matching groups are collected first and removed afterwards, because removing inside the
        // for-each loop would throw ConcurrentModificationException. The removal changes the list
        // passed in; no copy is made here.
        List<MemberGroup> needRemove = new ArrayList<MemberGroup>();
        for (MemberGroup memberGroup : memberGroups) {
            // Null entries are neither removed nor counted.
            if (memberGroup != null && memberGroup.currentNeedPayMoney == 0d) {
                needRemove.add(memberGroup);
            }
        }
        memberGroups.removeAll(needRemove);

        // Reset before summing so that repeated refreshes do not add onto the previous total. For
        // example, groups owing 300 (received) and 200 (not received) give 300.
        received = 0;
        for (MemberGroup memberGroup : memberGroups) {
            if (memberGroup != null && memberGroup.isReceived == 1) {
                received += memberGroup.currentNeedPayMoney;
            }
        }
        // The amount to collect comes from the launch intent and is not recomputed from the
        // groups.
        cashInView.setText(CommonUtils.formatDecimal(cashIn));
        receivedView.setText(CommonUtils.formatDecimal(received));
        this.adapter.groups = memberGroups;
        this.adapter.notifyDataSetChanged();
        // Sends the new received total as the "received" extra to any listener for this action.
        Intent intent = new Intent("ACTION_UPDATE_GUIDE_TOTAL_RECEIVED");
        intent.putExtra("received", received);
        sendBroadcast(intent);
    }

    public void clickBack(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_arrange_cash_in_activity);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in init.
        unregisterReceiver(receiver);
    }

    @Override
    public void onPause() {
        // Ends the analytics page started in onResume.
        MobclickAgent.onPageEnd("导游预支详情");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart("导游预支详情");
        MobclickAgent.onResume(this);
        super.onResume();
    }
}
