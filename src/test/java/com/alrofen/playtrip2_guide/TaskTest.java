/*
 * Opens trip 101's task tab and checks two detail screens: a vote (明早几点出发) and a notice
 * (下午三点南门集合). Both load from the server and are read once their request field is null. In each
 * list, position 0 is a header built by the adapter, with the option counts or the read progress
 * and address. Later positions are grouped member rows. Tapping a member's name view opens
 * MemberInfoActivity for that member, and 查看位置 opens ViewLocActivity with the notice's place.
 */
package com.alrofen.playtrip2_guide;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.alrofen.playtrip2_guide.ChatSteps.*;
import static com.alrofen.playtrip2_guide.TripSteps.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    @Test
    public void voteAndNoticeDetailsShowWhoAnsweredAndOpenTheirCards() throws Exception {
        MainActivity main = openTrip(101);
        ListView tasks = tab(main, TaskFragment.getInstance());
        // Clicking by text needs all five tasks loaded first.
        Wait.until(() -> tasks.getCount() == 5);
        click(tasks, "明早几点出发");
        VoteDetailActivity vote = follow(main, VoteDetailActivity.class);
        Wait.until(() -> vote.request == null);
        ListView voters = (ListView) vote.findViewById(R.id.list_view);
        View header = voters.getAdapter().getView(0, null, voters);
        // Each option's label and count come from separate views, joined here as "7点 2人".
        assertEquals("7点 2人", text(header, R.id.op1) + " " + text(header, R.id.op1_count));
        assertEquals("8点 1人", text(header, R.id.op2) + " " + text(header, R.id.op2_count));
        assertEquals("9点 0人", text(header, R.id.op3) + " " + text(header, R.id.op3_count));
        // The first option's bar holds its raw count, 2, as its progress.
        assertEquals(2, ((ProgressBar) header.findViewById(R.id.op1_progress)).getProgress());
        assertEquals("7点（2人） | 张三  已读 | 王五  已读", row(voters, 1));
        // Counted across the groups there are six members: 2 + 1 + 0 votes plus 3 未投票.
        assertEquals("未投票（3人） | 张太太  未读 | 张小明  未读 | 赵六  未读", row(voters, 4));
        // clickIn taps the inner TextView whose text matches exactly, not the whole row. The name
        // view itself opens the member card.
        clickIn(voters, "王五  已读");
        assertEquals("王五", follow(vote, MemberInfoActivity.class).member.name);

        click(tasks, "下午三点南门集合");
        TaskDetailActivity notice = follow(main, TaskDetailActivity.class);
        Wait.until(() -> notice.request == null);
        assertEquals("公告详情", text(notice, R.id.title));
        ListView readers = (ListView) notice.findViewById(R.id.member_list_view);
        View top = readers.getAdapter().getView(0, null, readers);
        // The header shows readers over members as "2/6".
        assertEquals("2/6", text(top, R.id.task_progress));
        assertEquals("西湖南门", text(top, R.id.task_address));
        clickIn(readers, "张太太  已读");
        assertEquals("张太太", follow(notice, MemberInfoActivity.class).member.name);
        tap(notice, "查看位置");
        // The location screen receives the notice's place as a LocationTarget extra under
        // "target".
        assertEquals("西湖南门", follow(notice, ViewLocActivity.class).getIntent().<com.alrofen.playtrip2_guide.bean.LocationTarget>getParcelableExtra("target").address);
    }
}
