/*
 * Drives trip 101's workspace through three screens and checks which labels each one shows before
 * and after a tap: the contacts picker opened by 打电话, the contacts picker opened from the rate
 * screen's 添加成员, and the alarm screen. shown() yields the screen's labels joined by "|", so a
 * label wrapped as "|全选|" matches only a whole label. The alarm part has to deliver results by
 * hand through back(): first the text screen's result to the schedule screen, then the schedule
 * screen's result to the alarm screen. If that order is reversed, the alarm screen never sees the
 * new entry.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.alrofen.playtrip2_guide.ChatSteps.*;
import static com.alrofen.playtrip2_guide.FinanceSteps.shown;
import static com.alrofen.playtrip2_guide.GuideSteps.yes;
import static com.alrofen.playtrip2_guide.TripSteps.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A screen shows the controls its state allows and no others: what the code hides does not stay on screen. */
@RunWith(RobolectricTestRunner.class)
public class ShownControlsTest {

    @Test
    public void theContactsAndAlarmScreensShowOnlyTheControlsTheirStateAllows() throws Exception {
        // openTrip first lets go of the tab fragments left by an earlier test, then taps Home's
        // row for trip 101 once Home's adapter has more than its first row.
        MainActivity main = openTrip(101);
        tap(main, "成员");
        click(tab(main, MemberFragment.getInstance()), "打电话");
        // The picker opened for a call lets the user pick one contact, so neither 全选 nor 完成 may
        // appear anywhere in its text.
        String single = shown(follow(main, ContactsActivity.class));
        assertFalse(single, single.contains("全选") || single.contains("完成"));

        click(tab(main, TaskFragment.getInstance()), "发起评价");
        SendRateActivity rate = follow(main, SendRateActivity.class);
        tap(rate, "添加成员");
        ContactsActivity many = follow(rate, ContactsActivity.class);
        assertTrue(shown(many).contains("|全选|"));
        // 下一步 is absent until something is selected. The tap on 全选 below is what brings it up.
        assertFalse(shown(many).contains("下一步"));
        tap(many, "全选");
        // Once all are selected, the last label carries the count: "(5人) 下一步" for the five members
        // this trip's data gives.
        assertTrue(shown(many).endsWith("|(5人) 下一步|"));

        click(tab(main, TaskFragment.getInstance()), "发布闹钟");
        SendAlarmActivity alarm = follow(main, SendAlarmActivity.class);
        assertTrue(shown(alarm).contains("|添加日程|取消|发送|"));
        // With no schedule entry yet, 删除日程 must not be shown.
        assertFalse(shown(alarm).contains("删除日程"));
        tap(alarm, "添加日程");
        Activity today = follow(alarm, TodayScheduleActivity.class);
        tap(today, "文字");
        RecordTextActivity text = follow(today, RecordTextActivity.class);
        ((EditText) text.findViewById(R.id.edit)).setText("带好雨具");
        tap(text, "保存");
        // back waits until the screen is finishing, then hands its result code and intent to the
        // caller through receiveResult. Results are therefore passed inward first, text to today,
        // and only then today to alarm.
        back(today, text);
        back(alarm, today);
        // The saved text now sits as a row right before 删除日程, ahead of 取消 and 发送.
        assertTrue(shown(alarm).endsWith("|带好雨具|删除日程|取消|发送|"));
        tap(alarm, "删除日程");
        yes();
        // After the delete and the yes() step, the screen is back to the three labels it showed
        // before any entry was added.
        assertTrue(shown(alarm).contains("|添加日程|取消|发送|"));
    }
}
