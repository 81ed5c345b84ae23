/*
 * Checks the rating screens reached from trip 101's task tab. The first test covers the summary
 * screen: progress, comment count, per-score counts for each category and the raters behind them.
 * The second builds a rating request, is refused twice for a missing description and then missing
 * members, and picks all tourists. It checks the stored task and the new row in the task list.
 */
package com.alrofen.playtrip2_guide;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.alrofen.playtrip2_guide.ChatSteps.*;
import static com.alrofen.playtrip2_guide.TripSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateTest {

    @Test
    public void theRatingsAreCountedPerCategoryAndOpenTheRaters() throws Exception {
        MainActivity main = openTrip(101);
        click(tab(main, TaskFragment.getInstance()), "评价结果");
        RateDetail1Activity rates = follow(main, RateDetail1Activity.class);
        // request returns to null once the ratings have loaded. The counts below are read only
        // after that.
        Wait.until(() -> rates.request == null);
        ListView comments = (ListView) rates.findViewById(R.id.comment_list);
        // Position 0 is a header row built fresh from the adapter. The comments start at position
        // 1.
        View header = comments.getAdapter().getView(0, null, comments);
        assertEquals("(完成度1/6)", text(header, R.id.rate_progress));
        assertEquals("(1 条)", text(header, R.id.comment_count));
        // Two score cells are joined with a space so that one assertion covers both. A score with
        // no raters shows "-".
        assertEquals("1 -", text(header, R.id.plan_score_4) + " " + text(header, R.id.plan_score_3));
        assertEquals("1 -", text(header, R.id.shopping_score_2) + " " + text(header, R.id.shopping_score_4));
        assertEquals("张三 | 导游很好", row(comments, 1));
        // Clicking position 1, the first comment, opens that member's details.
        comments.performItemClick(null, 1, 1);
        assertEquals("张三", follow(rates, MemberInfoActivity.class).member.name);

        tap(rates, "购物安排");
        RateDetail2Activity shopping = follow(rates, RateDetail2Activity.class);
        assertEquals("购物安排", text(shopping, R.id.title));
        // Each star count has its own grid of members. Here the 2-star grid holds the single rater
        // and the 4-star grid none.
        GridView twoStars = (GridView) shopping.findViewById(R.id.member_view_2);
        assertEquals(1, twoStars.getCount());
        assertEquals(0, ((GridView) shopping.findViewById(R.id.member_view_4)).getCount());
        twoStars.performItemClick(null, 0, 0);
        assertEquals("张三", follow(shopping, MemberInfoActivity.class).member.name);
    }

    @Test
    public void aRatingRequestGoesToThePickedTouristsAndJoinsTheTasks() throws Exception {
        MainActivity main = openTrip(101);
        ListView tasks = tab(main, TaskFragment.getInstance());
        // The trip starts with five tasks. The count rises to six once the request is stored.
        Wait.until(() -> tasks.getCount() == 5);
        click(tasks, "发起评价");
        SendRateActivity send = follow(main, SendRateActivity.class);
        tap(send, "发送");
        assertEquals("请输入描述内容", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) send.findViewById(R.id.notice_text)).setText("请为本次旅行打分");
        tap(send, "发送");
        assertEquals("请添加参与反馈的成员", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        tap(send, "添加成员");
        ContactsActivity contacts = follow(send, ContactsActivity.class);
        tap(contacts, "全选");
        tap(contacts, "(5人) 下一步");
        back(send, contacts);
        tap(send, "修改成员");
        ContactsActivity again = follow(send, ContactsActivity.class);
        tap(again, "(5人) 下一步"); // the picked members come back ticked, and replace the list
        back(send, again);
        // The array is taken before sending, so the new task is its last entry once the screen
        // finishes.
        JsonArray stored = TestApp.server.store().getAsJsonArray("tasks");
        tap(send, "发送");
        Wait.until(send::isFinishing);
        JsonObject task = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals("Rate", task.get("taskType").getAsString());
        // The receivers are stored as member ids joined by commas, in the order the contacts
        // screen returned them.
        assertEquals("2001,2004,2002,2005,2006", task.get("receiver").getAsString());
        Wait.until(() -> tasks.getCount() == 6);
        // The new rating task appears as the fourth row, labelled with its type and its
        // description.
        assertEquals("评价：请为本次旅行打分", row(tasks, 3));
        click(tasks, "请为本次旅行打分");
        TaskDetailActivity detail = follow(main, TaskDetailActivity.class);
        // request is null once the task details have loaded, and only then is the title checked.
        Wait.until(() -> detail.request == null);
        assertEquals("评价详情", text(detail, R.id.title));
    }
}
