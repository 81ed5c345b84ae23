/*
 * Shows four grids of trip members taken from a RateMembers parcel passed as the "data" extra, one
 * adapter per grid filled from members1 to members4, and uses the "title" extra as the header text
 * when it is not empty. Tapping a cell looks the member up again in the App by id, then opens
 * MemberInfoActivity with that member or shows a toast when the member is no longer in the trip. A
 * missing parcel closes the screen after a toast. Page start and end go to the analytics agent in
 * onResume and onPause.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.bean.RateMembers;
import com.alrofen.playtrip2_guide.bean.TaskMember;
import com.telbetra.hct_guide.widget.ExpandableHeightGridView;
import com.alrofen.playtrip2_guide.utils.MemberListAdapter;
import com.telbetra.hct_guide.util.CommonUtils;

public class RateDetail2Activity extends Activity implements AdapterView.OnItemClickListener {

    private App app;
    private Activity activity;
    private RateMembers rateMembers;

    private ExpandableHeightGridView memberView1;
    private ExpandableHeightGridView memberView2;
    private ExpandableHeightGridView memberView3;
    private ExpandableHeightGridView memberView4;

    MemberListAdapter memberAdapter1;
    MemberListAdapter memberAdapter2;
    MemberListAdapter memberAdapter3;
    MemberListAdapter memberAdapter4;

    /**
     * Resolves the id against the App's current members instead of using the grid's own Member
     * object, so a member who has left the trip gets a toast instead of a detail screen.
     */
    final void openMemberInfo(long memberId) {
        Member member = app.getMember(memberId);
        if (member == null) {
            CommonUtils.showToast(activity, "此用户已不在此旅途中", 1, true);
        } else {
            Intent intent = new Intent(activity, MemberInfoActivity.class);
            intent.putExtra("member", member);
            startActivity(intent);
        }
    }

    public void clickBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        app = (App) getApplication();
        setContentView(R.layout.activity_rate_detail2);

        TextView titleView = (TextView) findViewById(R.id.title);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // Without the parcel there is nothing to list; finish() plus return keeps the rest of
        // onCreate from dereferencing a null rateMembers.
        rateMembers = intent.getParcelableExtra("data");
        if (rateMembers == null) {
            CommonUtils.showToast(this, "数据无效", 0, true);
            finish();
            return;
        }

        memberView4 = (ExpandableHeightGridView) findViewById(R.id.member_view_4);
        memberView3 = (ExpandableHeightGridView) findViewById(R.id.member_view_3);
        memberView2 = (ExpandableHeightGridView) findViewById(R.id.member_view_2);
        memberView1 = (ExpandableHeightGridView) findViewById(R.id.member_view_1);

        memberAdapter4 = new MemberListAdapter(this, R.layout.member_item, false, true);
        memberAdapter3 = new MemberListAdapter(this, R.layout.member_item, false, true);
        memberAdapter2 = new MemberListAdapter(this, R.layout.member_item, false, true);
        memberAdapter1 = new MemberListAdapter(this, R.layout.member_item, false, true);

        memberView4.setAdapter(memberAdapter4);
        memberView3.setAdapter(memberAdapter3);
        memberView2.setAdapter(memberAdapter2);
        memberView1.setAdapter(memberAdapter1);

        // AdapterView shows each empty view in place of its grid whenever that grid's adapter
        // holds no items, for example when members3 is empty.
        memberView4.setEmptyView(findViewById(R.id.empty_view_4));
        memberView3.setEmptyView(findViewById(R.id.empty_view_3));
        memberView2.setEmptyView(findViewById(R.id.empty_view_2));
        memberView1.setEmptyView(findViewById(R.id.empty_view_1));

        // Adapters are filled only after their views and empty views are attached, so each grid
        // shows the full list or its empty view.
        memberAdapter4.addAll(rateMembers.members4);
        memberAdapter3.addAll(rateMembers.members3);
        memberAdapter2.addAll(rateMembers.members2);
        memberAdapter1.addAll(rateMembers.members1);

        // Each listener reads from its own adapter by position, so a tap at position 2 of grid 4
        // opens the third Member of members4.
        memberView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openMemberInfo(((Member) memberAdapter4.getItem(position)).id);
            }
        });

        memberView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openMemberInfo(((Member) memberAdapter3.getItem(position)).id);
            }
        });

        memberView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openMemberInfo(((Member) memberAdapter2.getItem(position)).id);
            }
        });

        memberView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openMemberInfo(((Member) memberAdapter1.getItem(position)).id);
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The member comes from the TaskMember stored on the clicked cell under
        // member_adapter_obj; a missing tag or a tag without a member makes the click do nothing.
        TaskMember taskMember = (TaskMember) view.getTag(R.id.member_adapter_obj);
        if (taskMember == null || taskMember.member == null) {
            return;
        }

        Intent intent = new Intent(activity, MemberInfoActivity.class);
        intent.putExtra("member", taskMember.member);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("查看评分界面-详情");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("查看评分界面-详情");
        MobclickAgent.onResume(this);
    }
}
