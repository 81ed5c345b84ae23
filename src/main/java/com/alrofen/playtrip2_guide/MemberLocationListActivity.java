/*
 * Shows the members passed in the launching Intent as a list, ordered by distance to an optional
 * target, and lets the guide act on each row. onCreate reads the "location_members", "target" and
 * "sub_title" extras, sorts, and binds the list to a MemberLocationAdapter. The OnClickListener
 * fields each expect the clicked view's tag to hold a MemberLocation and ignore the click
 * otherwise. Picking a located member returns its id with RESULT_OK, while back yields
 * RESULT_CANCELED. Row taps toggle xFlag so that at most one member is marked, and clickSms hands
 * the same sorted data on to MemberLocationListSMSActivity.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.bean.MemberLocation;
import com.alrofen.playtrip2_guide.utils.ImageCompressor;
import com.telbetra.hct_guide.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Stays on screen until a result is chosen: only locationClickListener sets RESULT_OK, and every
 * other way out ends with RESULT_CANCELED or with no result set.
 */
public class MemberLocationListActivity extends Activity implements OnItemClickListener {

    /**
     * The same object as this, kept so the anonymous listeners can pass it as a Context without
     * writing the outer-class name.
     */
    Activity activity;
    App app;
    private ListView listView;
    private MemberLocationAdapter adapter;
    /**
     * Comes from the launching Intent and is sorted in place. Both the adapter contents and
     * clickSms are built from this sorted order.
     */
    private ArrayList<MemberLocation> members;
    /**
     * Shown in the tips view and forwarded unchanged to the SMS screen.
     */
    String subTitle;
    Animation animation;
    /**
     * The adapter item from the most recent row tap.
     */
    private MemberLocation selectedMember;
    /**
     * Optional. When it is null the sort is skipped and the list keeps the order it arrived in.
     */
    Location targetLocation;
    /**
     * Scratch Location reused by every comparison, so sorting allocates no new objects. The
     * "network" provider name only labels it.
     */
    Location tempLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
        activity = this;
        Intent intent = getIntent();
        members = intent.getParcelableArrayListExtra("location_members");
        targetLocation = intent.getParcelableExtra("target");
        subTitle = intent.getStringExtra("sub_title");
        // Without the return, a null list would reach Collections.sort and throw, and an empty one
        // would still build the views of a closing screen.
        if (members == null || members.size() == 0) {
            CommonUtils.showToast(MemberLocationListActivity.this, "暂无游客数据", Toast.LENGTH_SHORT, true);
            finish();
            return;
        }
        tempLocation = new Location("network");
        if (targetLocation != null) {
            // Collections.sort is stable, so members at equal distance keep their incoming order.
            // Because every comparison writes into tempLocation, this sort must stay on one
            // thread.
            Collections.sort(members, new Comparator<MemberLocation>() {

                // A distance of -1 marks a member without a known position; such members go last.
                public int compareByDistance(MemberLocation memnberLocation1, MemberLocation memnberLocation2) {
                    double distance1;
                    double distance2;
                    // Only an exact 0,0 pair counts as unknown. A member at latitude 0 and
                    // longitude 30 is still measured.
                    if (memnberLocation1.lat == 0 && memnberLocation1.lng == 0) {
                        distance1 = -1;
                    } else {
                        tempLocation.setLatitude(memnberLocation1.lat);
                        tempLocation.setLongitude(memnberLocation1.lng);
                        // distanceTo gives metres as a float, which is widened to double here.
                        distance1 = targetLocation.distanceTo(tempLocation);
                    }
                    if (memnberLocation2.lat == 0 && memnberLocation2.lng == 0) {
                        distance2 = -1;
                    } else {
                        tempLocation.setLatitude(memnberLocation2.lat);
                        tempLocation.setLongitude(memnberLocation2.lng);
                        distance2 = targetLocation.distanceTo(tempLocation);
                    }
                    // This also catches two unknown members (both -1), so they compare equal and
                    // keep their relative order at the end.
                    if (distance1 == distance2) {
                        return 0;
                    } else if (distance1 == -1) {
                        return 1;
                    } else if (distance2 == -1) {
                        return -1;
                    } else {
                        // Known distances sort in ascending order: for members 200 m and 50 m
                        // away, the 50 m one comes first.
                        return (distance1 < distance2 ? -1 : 1);
                    }
                }

                @Override
                public int compare(MemberLocation lhs, MemberLocation rhs) {
                    return compareByDistance(lhs, rhs);
                }

            });
        }

        setContentView(R.layout.activity_member_location_list);
        TextView tv_tips = (TextView) this.findViewById(R.id.tips);
        tv_tips.setText(subTitle);
        listView = (ListView) this.findViewById(R.id.list_view);
        adapter = new MemberLocationAdapter(this, this);
        adapter.addAll(members);
        listView.setAdapter(adapter);
        // Registers this activity as the row-tap handler, so each tap reaches onItemClick.
        listView.setOnItemClickListener(this);
        animation = AnimationUtils.loadAnimation(activity, R.anim.location_action_in);
    }

    /**
     * Accepts a member only when both coordinates are non-zero. It then puts the member id under
     * "user_id" in the result Intent and finishes, so the starting activity receives it in
     * onActivityResult if it used startActivityForResult.
     */
    OnClickListener locationClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof MemberLocation) {
                MemberLocation location = (MemberLocation) v.getTag();
                if (location.lat != 0 && location.lng != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("user_id", location.id);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    CommonUtils.showToast(activity, "暂无该游客的位置信息", Toast.LENGTH_SHORT, true);
                }
            }
        }
    };

    /**
     * Resolves the full Member by id through App.getMember and opens MemberInfoActivity with it.
     * When no Member is found, it shows a toast and stays on this screen.
     */
    OnClickListener memberInfoClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof MemberLocation) {
                MemberLocation location = (MemberLocation) v.getTag();
                if (app.getMember(location.id) != null) {
                    Intent intent = new Intent(
                            activity, MemberInfoActivity.class);
                    intent.putExtra("member", app.getMember(location.id));
                    startActivity(intent);
                } else {
                    CommonUtils.showToast(MemberLocationListActivity.this, "用户信息获取失败", Toast.LENGTH_SHORT, true);
                }
            }
        }
    };

    /**
     * Looks the Member up once and reuses it for the ChatActivity extra. A missing Member gives
     * the same toast as the info listener.
     */
    OnClickListener chatClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof MemberLocation) {
                MemberLocation location = (MemberLocation) v.getTag();

                Member member = app.getMember(location.id);
                if (member != null) {
                    Intent intent = new Intent(activity, ChatActivity.class);
                    intent.putExtra("member", member);
                    startActivity(intent);
                } else {
                    CommonUtils.showToast(MemberLocationListActivity.this, "用户信息获取失败", Toast.LENGTH_SHORT, true);
                }
            }
        }
    };

    /**
     * A null or empty mobileNumber stops with a toast before ImageCompressor.call, so that call
     * only ever receives a non-empty number.
     */
    OnClickListener phoneClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof MemberLocation) {
                MemberLocation location = (MemberLocation) v.getTag();
                Member member = app.getMember(location.id);
                if (member != null) {
                    if (TextUtils.isEmpty(member.mobileNumber)) {
                        CommonUtils.showToast(activity, "暂无该游客的电话号码", Toast.LENGTH_SHORT, true);
                        return;
                    }
                    ImageCompressor.call(activity, member.mobileNumber);
                } else {
                    CommonUtils.showToast(MemberLocationListActivity.this, "用户信息获取失败", Toast.LENGTH_SHORT, true);
                }
            }
        }
    };

    /**
     * Takes a View so a layout's android:onClick can name it. It goes through onBackPressed so the
     * caller sees RESULT_CANCELED.
     */
    public void clickBack(View v) {
        onBackPressed();
    }

    /**
     * Sends the three extras under the same keys this activity reads, so the SMS screen can sort
     * and title the list the same way.
     */
    public void clickSms(View v) {
        Intent intent = new Intent(activity, MemberLocationListSMSActivity.class);
        if (members == null || members.size() == 0) {
            CommonUtils.showToast(activity, "暂无游客信息", Toast.LENGTH_SHORT, true);
            return;
        }
        // Copies the references into a fresh ArrayList, so later changes to the order of members
        // do not affect the Intent extra.
        ArrayList<MemberLocation> cache = new ArrayList<MemberLocation>();
        cache.addAll(members);
        intent.putParcelableArrayListExtra("location_members", cache);
        intent.putExtra("target", targetLocation);
        intent.putExtra("sub_title", subTitle);
        startActivity(intent);
    }

    /**
     * Always RESULT_CANCELED, so the caller can tell a plain exit from a member pick.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedMember = adapter.getItem(position);

        if (!selectedMember.xFlag) {
            // Clearing runs over members, not the adapter, so it reaches only the objects that
            // list holds.
            Iterator<MemberLocation> iterator = members.iterator();
            while (iterator.hasNext()) {
                MemberLocation ml = (MemberLocation) iterator.next();
                ml.xFlag = false;

            }
            selectedMember.xFlag = true;

        } else {
            selectedMember.xFlag = false;
        }
        // Redraws the rows so each one reflects its new xFlag.
        adapter.notifyDataSetChanged();
    }

    /**
     * Ends the Umeng page view that onResume started under the same page name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("游客位置列表界面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("游客位置列表界面");
        MobclickAgent.onResume(this);
    }
}
