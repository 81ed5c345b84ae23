/*
 * Lets the guide pick members who have phone numbers and hands those numbers to
 * ImageCompressor.sendSms as one batch. onCreate reads the same three extras that
 * MemberLocationListActivity.clickSms sends, finishes at once when no members arrive, sorts by
 * distance when a target is given, and shows rows through MemberLocationSmsAdapter. Selection
 * lives in each MemberLocation's xFlag: row taps toggle it, and clickAll sets it for everyone with
 * a number. updateDoneButton recounts the marked members after either change to label the done
 * button and show or hide its bar. clickDone gathers the marked numbers and finishes only if at
 * least one is found.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.bean.MemberLocation;
import com.alrofen.playtrip2_guide.utils.ImageCompressor;
import com.telbetra.hct_guide.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Unlike the single-pick list, several members can be marked here at once, and no result is ever
 * returned to the caller.
 */
public class MemberLocationListSMSActivity extends Activity implements OnItemClickListener {

    Activity activity;
    App app;
    private ListView listView;
    private MemberLocationSmsAdapter adapter;
    /**
     * The list the adapter shows and the one clickDone, clickAll and updateDoneButton walk, so
     * selection state is read from these objects.
     */
    private ArrayList<MemberLocation> members;
    /**
     * The bar holding the done button. It is hidden whenever no member is marked.
     */
    private View doneView;
    private Button doneButton;
    Location targetLocation;
    Location tempLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
        activity = this;
        Intent intent = getIntent();
        members = intent.getParcelableArrayListExtra("location_members");
        targetLocation = intent.getParcelableExtra("target");
        String subTitle = intent.getStringExtra("sub_title");
        // Finishing here leaves adapter, doneView and doneButton unset, and the return keeps the
        // rest of onCreate from touching a null list.
        if (members == null || members.size() == 0) {
            CommonUtils.showToast(MemberLocationListSMSActivity.this, "暂无游客数据", Toast.LENGTH_SHORT, true);
            finish();
            return;
        }
        // One scratch Location serves all comparisons. With a target, known positions come
        // nearest first and 0,0 positions last; without one the incoming order stays.
        tempLocation = new Location("network");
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
        setContentView(R.layout.activity_member_location_list_sms);
        TextView tv_tips = (TextView) this.findViewById(R.id.tips);
        tv_tips.setText(subTitle);
        listView = (ListView) this.findViewById(R.id.list_view);
        adapter = new MemberLocationSmsAdapter(this, this);
        adapter.addAll(members);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        doneView = findViewById(R.id.done_view);
        doneButton = (Button) findViewById(R.id.done_button);
    }

    /**
     * Opens MemberInfoActivity for the tagged member, or shows a toast when App.getMember finds no
     * record.
     */
    OnClickListener itemClickListener = new OnClickListener() {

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
                    CommonUtils.showToast(MemberLocationListSMSActivity.this, "用户信息获取失败", Toast.LENGTH_SHORT, true);
                }
            }
        }

    };

    public void clickBack(View v) {
        onBackPressed();
    }

    /**
     * Walks members in their sorted order, so the number array follows list order. Example: if
     * three members are marked and one has an empty number, phoneNumbers holds two entries and the
     * screen closes after sendSms.
     */
    public void clickDone(View v) {
        List<String> phoneNumberList = new ArrayList<String>();
        for (MemberLocation location : members) {
            if (location.xFlag && !TextUtils.isEmpty(app.getMember(location.id).mobileNumber))
                phoneNumberList.add(app.getMember(location.id).mobileNumber);
        }
        int len = phoneNumberList.size();
        // With nothing to send, it shows a toast and stays open so the guide can still pick
        // members.
        if (len == 0) {
            CommonUtils.showToast(activity, "请先选择联系人", Toast.LENGTH_SHORT, true);
        } else {
            // The array is sized exactly, so toArray fills it in place.
            String phoneNumbers[] = new String[len];
            phoneNumberList.toArray(phoneNumbers);
            // Passes the collected numbers together with a fixed greeting string.
            ImageCompressor.sendSms(activity, phoneNumbers, "您好，我是您旅途的导游：");
            finish();
        }
    }

    /**
     * Only sets flags and never clears them. A member without a Member record or a number keeps
     * whatever xFlag it had.
     */
    public void clickAll(View v) {
        for (MemberLocation location : members) {
            if (app.getMember(location.id) != null && !TextUtils.isEmpty(app.getMember(location.id).mobileNumber))
                location.xFlag = true;
        }
        CommonUtils.showToast(activity, "已经选择全部有手机号的游客", Toast.LENGTH_SHORT, true);
        adapter.notifyDataSetChanged();
        // Runs after notifyDataSetChanged so the button count matches the redrawn rows.
        updateDoneButton();
    }

    /**
     * Example: with 3 marked members, the count 3 goes into the button label and the bar is shown.
     * With 0 marked members, the bar becomes GONE.
     */
    private void updateDoneButton() {
        int count = 0;
        for (MemberLocation location : members) {
            if (location.xFlag)
                count++;
        }
        doneButton.setText("(" + count + "人)下一步");
        doneView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Always RESULT_CANCELED. This screen sets no other result.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MemberLocation location = adapter.getItem(position);
        location.xFlag = !location.xFlag;
        if (app.getMember(location.id) == null || TextUtils.isEmpty(app.getMember(location.id).mobileNumber)) {
            CommonUtils.showToast(activity, "暂无该游客的电话号码", Toast.LENGTH_SHORT, true);
            location.xFlag = false;
        }
        // Both steps run after every tap, including a rejected one, so rows and the button count
        // stay in step with xFlag.
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    /**
     * Closes the Umeng page view that onResume opened under the same page name.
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
}
