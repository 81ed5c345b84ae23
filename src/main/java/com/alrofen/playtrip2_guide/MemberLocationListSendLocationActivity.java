/*
 * Lets the guide choose who receives a location, either the whole group or one member, and then
 * opens ChatActivity carrying that location. onCreate reads the member list and target like the
 * other list screens, plus "lat", "lng" and "address" extras for the place to send. It finishes at
 * once when no members arrive. A header row for the whole group is added above the adapter, so
 * list positions run one ahead of adapter positions. Every row tap goes through
 * confirmSendLocation, which on the positive dialog button prepares the chat with ChatLauncher,
 * starts ChatActivity and closes this screen.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.bean.MemberLocation;
import com.alrofen.playtrip2_guide.utils.ChatLauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import com.telbetra.hct_guide.util.CommonUtils;

/**
 * Sets no result on success: a confirmed send starts ChatActivity and finishes, while back gives
 * RESULT_CANCELED.
 */
public class MemberLocationListSendLocationActivity extends Activity implements OnItemClickListener {

    Activity activity;
    App app;
    private ListView listView;
    private MemberLocationSendAdapter adapter;
    private ArrayList<MemberLocation> members;
    private View doneView;
    private Button doneButton;
    Location targetLocation;
    Location tempLocation;
    /**
     * Together with latitude and address, this describes the place being sent. Both coordinates
     * default to 0 when the extra is missing, and all three are forwarded unchanged to
     * ChatActivity.
     */
    double longitude;
    double latitude;
    /**
     * Shown as the message of the confirmation dialog and forwarded as the "address" extra.
     */
    String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
        activity = this;
        Intent intent = getIntent();
        members = intent.getParcelableArrayListExtra("location_members");
        targetLocation = intent.getParcelableExtra("target");
        latitude = intent.getDoubleExtra("lat", 0);
        longitude = intent.getDoubleExtra("lng", 0);
        address = intent.getStringExtra("address");
        System.out.println("address==========="+latitude+"===="+longitude+"====="+address);

        if (members == null || members.size() == 0) {
            CommonUtils.showToast(MemberLocationListSendLocationActivity.this, "暂无游客数据", Toast.LENGTH_SHORT, true);
            finish();
            return;
        }
        // Scratch Location shared by every comparison in the sort below.
        tempLocation = new Location("network");
        // With a target, known positions sort nearest first and 0,0 positions last; without one
        // the incoming order stays.
        if (targetLocation != null) {
            Collections.sort(members, new Comparator<MemberLocation>() {

                // A distance of -1 marks a member without a known position; such members go last.
                public int compareByDistance(MemberLocation memnberlocation, MemberLocation memnberlocation1) {
                    double d;
                    double d1;
                    if (memnberlocation.lat == 0 && memnberlocation.lng == 0) {
                        d = -1;
                    } else {
                        tempLocation.setLatitude(memnberlocation.lat);
                        tempLocation.setLongitude(memnberlocation.lng);
                        d = targetLocation.distanceTo(tempLocation);
                    }
                    if (memnberlocation1.lat == 0 && memnberlocation1.lng == 0) {
                        d1 = -1;
                    } else {
                        tempLocation.setLatitude(memnberlocation1.lat);
                        tempLocation.setLongitude(memnberlocation1.lng);
                        d1 = targetLocation.distanceTo(tempLocation);
                    }
                    if (d == d1)
                        return 0;
                    if (d == -1)
                        return 1;
                    if (d1 == -1)
                        return -1;
                    return (d < d1 ? -1 : 1);
                }

                @Override
                public int compare(MemberLocation lhs, MemberLocation rhs) {
                    return compareByDistance(lhs, rhs);
                }

            });
        }
        // addTeamHeader runs before setAdapter because ListView on older Android releases rejects
        // header views added after an adapter is set.
        setContentView(R.layout.activity_member_location_list_sendlocation);
        listView = (ListView) this.findViewById(R.id.list_view);
        addTeamHeader();
        adapter = new MemberLocationSendAdapter(this, this);
        adapter.addAll(members);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        doneView = findViewById(R.id.done_view);
        doneButton = (Button) findViewById(R.id.done_button);
    }

    public void clickBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Inflates the header with no parent view and fills it with a fixed group icon and name. Its
     * row becomes list position 0.
     */
    private void addTeamHeader() {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.member_location_list_sendlocation_head, null);
        ImageView iv_userHeader = (ImageView) view
                .findViewById(R.id.avatar);
        iv_userHeader.setImageResource(R.drawable.group_chat_icon);
        TextView tv_name = (TextView) view.findViewById(R.id.name);
        tv_name.setText("全团");
        listView.addHeaderView(view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Member member;
        // Position 0 is the whole-group header row.
        if (position == 0) {
            // Uses the Member held in ChatLauncher.groupMember instead of looking one up through
            // App.
            member = ChatLauncher.groupMember;
        } else {
            MemberLocation location = adapter.getItem(position - 1);
            member = app.getMember(location.id);
        }
        confirmSendLocation(member);
    }

    /**
     * Ends the Umeng page view that onResume started, under the same page name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("群发短信界面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("群发短信界面");
        MobclickAgent.onResume(this);
    }

    /**
     * Shows the address as the dialog message. Only BUTTON_POSITIVE acts, and any other button
     * closes the dialog without sending. The member is final so the anonymous listener can capture
     * it.
     */
    private void confirmSendLocation(final Member member) {
        CommonUtils.showConfirmDialog(activity, "发送位置", address, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    System.out.println("发送位置=="+member);
                    if (member != null) {
                        // Runs before ChatActivity starts, with null as its third argument.
                        ChatLauncher.prepareChat(activity, member, null);
                        Intent intent = new Intent(activity,
                                ChatActivity.class);
                        intent.putExtra("member", member);
                        // fromSendLocation, together with the lat, lng and address extras, is what
                        // marks this chat launch as carrying a location.
                        intent.putExtra("fromSendLocation", true);
                        intent.putExtra("lat", latitude);
                        intent.putExtra("lng", longitude);
                        intent.putExtra("address", address);
                        startActivity(intent);
                        // Finishing here removes this list from the back stack, so leaving the
                        // chat does not return to it.
                        activity.finish();
                    } else {
                        CommonUtils.showToast(activity, "用户信息获取失败", Toast.LENGTH_SHORT,
                                true);
                    }

                }

            }
        });

    }

}
