/*
 * Robolectric tests of a trip's tourist groups and contacts: a group's receipt, remark and
 * members, the contacts picker used to choose tourists to rate, and the member tab's call and text
 * actions. storedGroup() reads the server's saved groups so the tests can check that a screen's
 * change was written back. The shared helpers from the chat and trip steps open the screens, tap
 * rows and hand results back between them.
 */
package com.alrofen.playtrip2_guide;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.alrofen.playtrip2_guide.ChatSteps.*;
import static com.alrofen.playtrip2_guide.TripSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    private static JsonObject storedGroup(long id) {
        // Searches only the first stored plan's groups; with no matching customerOrderId it
        // returns null, and the caller's get fails.
        for (JsonElement g : TestApp.server.store().getAsJsonArray("plans").get(0).getAsJsonObject().getAsJsonArray("groups"))
            if (g.getAsJsonObject().get("customerOrderId").getAsLong() == id) return g.getAsJsonObject();
        return null;
    }

    @Test
    public void aGroupsReceiptAndRemarkAreSavedAndItsMembersOpen() throws Exception {
        MemberListActivity list = memberList();
        ListView rows = (ListView) list.findViewById(R.id.group_list_view);
        click(rows, "第一组");
        GroupInfoActivity group = follow(list, GroupInfoActivity.class);
        assertEquals("晴天旅行社", text(group, R.id.from));
        // Three adults and one child, which matches the four cells of the members grid checked
        // below.
        assertEquals("大人3人   小孩1人", text(group, R.id.members_info));
        group.findViewById(R.id.submit).performClick();
        // Submitting asks for confirmation first; only the dialog's yes button sends the receipt.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        Wait.until(() -> group.findViewById(R.id.state).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, group.findViewById(R.id.submit).getVisibility());
        assertEquals(1, storedGroup(501).get("isReceived").getAsInt());

        group.findViewById(R.id.comment_layout).performClick();
        EditMemberGroupActivity edit = follow(group, EditMemberGroupActivity.class);
        ((EditText) edit.findViewById(R.id.edit_comment)).setText("尾款到付");
        // The counter reads 96 after the four characters typed.
        assertEquals("96", text(edit, R.id.text_count));
        tap(edit, "保存");
        // The remark reaches the group screen only once the edit screen's result is handed back to
        // it.
        back(group, edit);
        assertEquals("尾款到付", text(group, R.id.comments));
        assertEquals("尾款到付", storedGroup(501).get("remark").getAsString());

        GridView members = (GridView) group.findViewById(R.id.group_members);
        assertEquals(4, members.getCount());
        members.performItemClick(null, 0, 0);
        assertEquals("张三", follow(group, MemberInfoActivity.class).member.name);

        // Reopening 第一组 must show the saved remark and the received state, proving both come back
        // from the server and not from the first screen.
        click(rows, "第一组");
        GroupInfoActivity again = follow(list, GroupInfoActivity.class);
        assertEquals("尾款到付", text(again, R.id.comments));
        assertEquals(View.VISIBLE, again.findViewById(R.id.state).getVisibility());
        click(rows, "第二组");
        GroupInfoActivity second = follow(list, GroupInfoActivity.class);
        assertEquals("彩云国旅", text(second, R.id.from));
        // 第二组 hides its cash-in row and shows two members.
        assertEquals(View.GONE, second.findViewById(R.id.cash_in_layout).getVisibility());
        assertEquals(2, ((GridView) second.findViewById(R.id.group_members)).getCount());
    }

    @Test
    public void theContactsPickerReturnsTheCheckedTouristsWhoHaveANumber() throws Exception {
        MainActivity main = openTrip(101);
        click(tab(main, TaskFragment.getInstance()), "发起评价");
        SendRateActivity send = follow(main, SendRateActivity.class);
        tap(send, "添加成员");
        ContactsActivity contacts = follow(send, ContactsActivity.class);
        ListView rows = (ListView) contacts.findViewById(R.id.group_list_view);
        assertEquals("本团共6人，已有4人使用该应用", text(contacts, R.id.members_info));
        // Eight rows for the group's six tourists.
        assertEquals(8, rows.getCount());
        click(rows, "张小明");
        // A tourist with no phone number cannot be checked and only shows this toast, so the
        // button below still counts two.
        assertEquals("暂无该游客的电话号码", ShadowToast.getTextOfLatestToast());
        click(rows, "张三");
        click(rows, "王五");
        assertEquals("(2人) 下一步", text(contacts, R.id.done_button));
        tap(contacts, "(2人) 下一步");
        back(send, contacts);
        @SuppressWarnings("unchecked")
        ArrayList<com.alrofen.playtrip2_guide.bean.Member> picked = (ArrayList<com.alrofen.playtrip2_guide.bean.Member>) shadowOf(contacts).getResultIntent().getSerializableExtra("members");
        assertEquals("张三", picked.get(0).name);
        // The result keeps the order the tourists were checked in.
        assertEquals("王五", picked.get(1).name);
        assertEquals(2, ((GridView) send.findViewById(R.id.member_grid)).getCount());
        tap(send, "添加成员");
        ContactsActivity again = follow(send, ContactsActivity.class);
        // Reopening the picker keeps the two tourists already chosen checked.
        assertEquals("(2人) 下一步", text(again, R.id.done_button));
        tap(again, "全选");
        // Select all counts 5 of the 6, leaving out the tourist without a number.
        assertEquals("(5人) 下一步", text(again, R.id.done_button));
    }

    @Test
    public void theMemberTabCallsOrTextsATouristPickedFromTheContacts() throws Exception {
        MainActivity main = openTrip(101);
        tap(main, "成员");
        ListView tab = tab(main, MemberFragment.getInstance());
        click(tab, "打电话");
        ContactsActivity contacts = follow(main, ContactsActivity.class);
        assertEquals("选择游客", text(contacts, R.id.title));
        click((ListView) contacts.findViewById(R.id.group_list_view), "李四");
        back(main, contacts);
        // Picking a tourist from the call action starts a tel: URI with that tourist's number; the
        // text action below uses smsto: the same way.
        assertEquals("tel:13900000004", shadowOf(main).getNextStartedActivity().getDataString());
        click(tab, "发短信");
        contacts = follow(main, ContactsActivity.class);
        click((ListView) contacts.findViewById(R.id.group_list_view), "赵六");
        back(main, contacts);
        assertEquals("smsto:13900000006", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
