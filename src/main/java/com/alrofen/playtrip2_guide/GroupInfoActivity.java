/*
 * Shows one member group's details, loaded from the App by the "groupId" extra, and lets the guide
 * confirm that the group's payment was received. The submit button opens a yes/no dialog, and a
 * positive answer calls confirmReceipt, which posts to the server. On success, updateReceived
 * stores the new isReceived flag, switches the submit/state views, saves the App, and broadcasts
 * "GroupInfo_update" so GuideCashInDetailActivity can refresh. Tapping the remark row opens
 * EditMemberGroupActivity with request code 1, and onActivityResult writes the edited remark back.
 * Tapping a member opens MemberInfoActivity.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.bean.MemberGroup;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.telbetra.hct_guide.widget.ExpandableHeightGridView;
import com.alrofen.playtrip2_guide.utils.MemberListAdapter;
import com.telbetra.hct_guide.util.CommonUtils;

import java.util.List;

public class GroupInfoActivity extends Activity implements
        OnItemClickListener {

    private TextView partnerAgencyView;
    private TextView membersInfoView;
    private View cashInLayout;
    private TextView cashInView;
    private TextView submitView;
    private TextView stateView;
    private TextView remarkView;
    private ExpandableHeightGridView membersGridView;
    private TextView testView;
    private MemberListAdapter memberAdapter;
    /**
     * True when launched from the cash-in list, in which case a successful receipt confirmation
     * closes this screen.
     */
    private boolean fromCashIn;
    private App app;
    Activity activity;
    /**
     * The group shown here; the dialog callbacks and onActivityResult read and change it after
     * onCreate has returned.
     */
    MemberGroup group;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        app = (App) getApplication();
        activity = this;
        fromCashIn = getIntent().getBooleanExtra("fromCashIn", false);
        long groupId = getIntent().getLongExtra("groupId", -1);
        // -1 is the default when the extra is absent, so a missing id finishes the activity and
        // returns before setContentView, and no view lookups or App queries run.
        if (groupId == -1) {
            CommonUtils.showToast(this, "无效的组信息", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        setContentView(R.layout.activity_group_info);
        partnerAgencyView = (TextView) findViewById(R.id.from);
        membersInfoView = (TextView) findViewById(R.id.members_info);
        cashInLayout = findViewById(R.id.cash_in_layout);
        cashInView = (TextView) findViewById(R.id.cashIn);
        submitView = (TextView) findViewById(R.id.submit);
        testView = (TextView) findViewById(R.id.test);
        stateView = (TextView) findViewById(R.id.state);
        remarkView = (TextView) findViewById(R.id.comments);
        membersGridView = (ExpandableHeightGridView) findViewById(R.id.group_members);
        membersGridView.setExpanded(true);
        membersGridView.setNumColumns(4);
        memberAdapter = new MemberListAdapter(this, R.layout.member_item, false, true);

        group = app.getMemberGroup(groupId);
        List<Member> members = app.getMembers(groupId);

        partnerAgencyView.setText(group.partnerAgencyName);
        membersInfoView.setText("大人" + group.adultCount + "人   小孩"
                + group.childCount + "人");
        remarkView.setText(group.remark);
        memberAdapter.addAll(members);

        membersGridView.setAdapter(memberAdapter);
        membersGridView.setOnItemClickListener(this);

        // A group that owes exactly zero has its cash-in row hidden, but the formatted amount is
        // still written into the hidden view.
        if (group.currentNeedPayMoney == 0d) {
            cashInLayout.setVisibility(View.GONE);
        }
        cashInView.setText(CommonUtils
                .formatDecimal(group.currentNeedPayMoney)
                + "");
        // An isReceived value of 1 shows the state label instead of the submit button; any other
        // value shows the button.
        if (group.isReceived == 1) {
            submitView.setVisibility(View.GONE);
            stateView.setVisibility(View.VISIBLE);
        } else {
            submitView.setVisibility(View.VISIBLE);
            stateView.setVisibility(View.GONE);
        }
        // This runs after the received check, so a finished trip or a billStatus of 1 or 2 hides
        // both views whatever isReceived is.
        if (app.getTrip().isFinished == 1 || app.getTrip().billStatus == 1
                || app.getTrip().billStatus == 2) {
            submitView.setVisibility(View.GONE);
            stateView.setVisibility(View.GONE);
        }

        submitView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.showYesNoDialog(activity, "提示", "确认已收到款项",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button confirms; the dialog's other choice
                                // does nothing. Passing true makes a successful request store
                                // isReceived = 1.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    confirmReceipt(group.groupId, true);
                                }
                            }
                        }, "取消", "确定");
            }
        });
        testView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.showYesNoDialog(activity, "提示", "确认已收到款项",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    confirmReceipt(group.groupId, false);
                                }
                            }
                        }, "取消", "确定");
            }
        });
        testView.setVisibility(View.GONE);
        // Passes the current remark and the group id to the editor; request code 1 is the value
        // onActivityResult checks for.
        findViewById(R.id.comment_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditMemberGroupActivity.class);
                intent.putExtra("comment", group.remark);
                intent.putExtra("groupId", group.groupId);
                activity.startActivityForResult(intent, 1);
            }
        });

    }

    public void clickBack(View v) {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1 is applied. The remark is updated on screen and on
        // the group object, then persisted with app.save().
        if (resultCode == Activity.RESULT_OK
                && requestCode == 1) {
            String comment = data.getStringExtra("comment");
            remarkView.setText(comment);
            group.remark = comment;
            app.save();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position indexes the adapter, which holds the members list added in onCreate.
        Member member = memberAdapter.getItem(position);
        Intent intent = new Intent(GroupInfoActivity.this, MemberInfoActivity.class);
        intent.putExtra("member", member);
        startActivity(intent);
    }

    /**
     * Runs only after the server accepted the confirmation. It repeats onCreate's submit/state
     * visibility choice for the new value, then persists and broadcasts the change.
     */
    final void updateReceived(int received) {
        group.isReceived = received;
        if (group.isReceived == 1) {
            submitView.setVisibility(View.GONE);
            stateView.setVisibility(View.VISIBLE);
        } else {
            submitView.setVisibility(View.VISIBLE);
            stateView.setVisibility(View.GONE);
        }
        app.save();
        // GuideCashInDetailActivity listens for this action and recomputes its received total from
        // the App's groups.
        Intent intent = new Intent("GroupInfo_update");
        activity.sendBroadcast(intent);
        if (fromCashIn) {
            finish();
        }
    }

    /**
     * Only the access token and group id are sent; the confirmed flag never reaches the server and
     * only decides whether 1 or 0 is stored locally on success.
     */
    final void confirmReceipt(long groupId, final boolean confirmed) {
        HttpRequest.create(ApiUrls.CONFIRM_RECEIPT_URL)
                .addParam("accessToken", app.token)
                .addParam("groupId", groupId + "")
                .execute(new RequestCallback2() {

                    @Override
                    public void onStart(HttpRequest request) {
                        // The loading indicator shown here is dismissed in onFinish.
                        CommonUtils.showLoading(activity);
                    }

                    @Override
                    public void onSuccess(HttpRequest request, String response) {
                        Response r = Response.parse(response);
                        // A success value of 1 shows the server message and updates local state;
                        // any other value shows the message and leaves the group unchanged.
                        if (r.success == 1) {
                            CommonUtils.showToast(activity, r.message,
                                    Toast.LENGTH_SHORT, true);
                            updateReceived(confirmed ? 1 : 0);
                        } else {
                            CommonUtils.showToast(activity, r.message,
                                    Toast.LENGTH_SHORT, true);
                        }
                    }

                    @Override
                    public void onFinish(HttpRequest request) {
                        CommonUtils.dismissLoading();
                    }

                    @Override
                    public void onCancel(HttpRequest request) {
                    }

                    @Override
                    public void onFailure(HttpRequest request, String response) {
                        // A transport failure shows a fixed message and leaves isReceived as it
                        // was.
                        CommonUtils.showToast(activity, "确认收款失败",
                                Toast.LENGTH_SHORT, true);
                    }
                });
    }

}
