/*
 * Edits tourist cards of trip 101 and checks that each change shows on screen and lands in the
 * server's stored plan. The number, description and identity document each change through their
 * own activity, after which back returns to the card, which must show the new value. stored finds
 * a tourist by id among the plan's loose tourists and every group's memberList. The second test
 * adds a tourist, checks the header total rises from 6 to 7, and gives the newcomer a number after
 * a too-short one is refused.
 */
package com.alrofen.playtrip2_guide;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
public class MemberTest {

    /** The stored tourist (server side) of plan 101. */
    private static JsonObject stored(long id) {
        JsonObject plan = TestApp.server.store().getAsJsonArray("plans").get(0).getAsJsonObject();
        // The tourists array is deep-copied so that adding the group members below never writes
        // into the store's own array; without it the search starts from an empty array.
        JsonArray all = plan.has("tourists") ? plan.getAsJsonArray("tourists").deepCopy() : new JsonArray();
        for (JsonElement g : plan.getAsJsonArray("groups")) all.addAll(g.getAsJsonObject().getAsJsonArray("memberList"));
        // The first id match wins, loose tourists before group members; null means no tourist has
        // the id.
        for (JsonElement m : all) if (m.getAsJsonObject().get("id").getAsLong() == id) return m.getAsJsonObject();
        return null;
    }

    @Test
    public void aTouristsNumberDescriptionAndCardAreSavedAndShownAgain() throws Exception {
        MemberListActivity list = memberList();
        // The header counts every member of the trip, 6, and those using the app, 4.
        assertEquals("本团共6人，已有4人使用该应用", text(list, R.id.members_info));
        click((ListView) list.findViewById(R.id.group_list_view), "李四");
        MemberInfoActivity card = follow(list, MemberInfoActivity.class);
        assertEquals("13900000004", text(card, R.id.mobile));

        card.findViewById(R.id.change_number1).performClick();
        UpdataNumberActivity number = follow(card, UpdataNumberActivity.class);
        ((EditText) number.findViewById(R.id.mobile)).setText("13911112222");
        tap(number, "保存");
        back(card, number);
        assertEquals("13911112222", text(card, R.id.mobile));
        // Tourist 2004 is the one clicked in the list; its stored mobileNumber must match what the
        // card shows.
        assertEquals("13911112222", stored(2004).get("mobileNumber").getAsString());

        tap(card, "修改描述");
        UpdateDescActivity desc = follow(card, UpdateDescActivity.class);
        ((EditText) desc.findViewById(R.id.desc)).setText("素食");
        tap(desc, "确定");
        back(card, desc);
        assertEquals("素食", text(card, R.id.desc));
        assertEquals("素食", stored(2004).get("remark").getAsString());

        card.findViewById(R.id.change_card_number1).performClick();
        ChangeCardInfoActivity cardInfo = follow(card, ChangeCardInfoActivity.class);
        // The form's fields are reached by position under the content view: child 0 is a
        // RadioGroup and child 1 an EditText.
        ViewGroup form = (ViewGroup) ((ViewGroup) cardInfo.findViewById(android.R.id.content)).getChildAt(0);
        ((RadioGroup) form.getChildAt(0)).check(2);
        ((EditText) form.getChildAt(1)).setText("E12345678");
        tap(cardInfo, "保存");
        back(card, cardInfo);
        // card.request going back to null marks the save as finished; only then are the card
        // fields read. Checking radio id 2 ends as stored idCardType 1 and the passport label.
        Wait.until(() -> card.request == null);
        assertEquals("护照", text(card, R.id.card_type));
        assertEquals("E12345678", text(card, R.id.card_number));
        assertEquals(1, stored(2004).get("idCardType").getAsInt());
        // The number is also checked in the app's own member record, not only on the server.
        assertEquals("E12345678", app().getMember(2004).idCardNumber);
    }

    @Test
    public void anAddedTouristJoinsTheListAndGetsANumber() throws Exception {
        MemberListActivity list = memberList();
        tap(list, "添加成员");
        MemberAddActivity add = follow(list, MemberAddActivity.class);
        // Child 0 of the add form is the name field, and only a name is given.
        ViewGroup form = (ViewGroup) ((ViewGroup) add.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("钱八");
        tap(add, "添加");
        Wait.until(add::isFinishing);
        // Both the member count reaching 7 and the list's pending request clearing are awaited, so
        // the header read next reflects the reload.
        Wait.until(() -> app().getMembers().size() == 7 && list.request == null);
        assertEquals("本团共7人，已有4人使用该应用", text(list, R.id.members_info));

        click((ListView) list.findViewById(R.id.group_list_view), "钱八");
        MemberInfoActivity card = follow(list, MemberInfoActivity.class);
        card.findViewById(R.id.change_number1).performClick();
        UpdataNumberActivity number = follow(card, UpdataNumberActivity.class);
        // A member without a number gets the add-number title.
        assertEquals("添加号码", text(number, R.id.title));
        ((EditText) number.findViewById(R.id.mobile)).setText("1391111");
        tap(number, "保存");
        // A seven-digit number is refused with an alert about its length; the eleven-digit one
        // after it passes.
        assertEquals("手机号长度不正确，请修正", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) number.findViewById(R.id.mobile)).setText("13933334444");
        tap(number, "保存");
        back(card, number);
        assertEquals("13933334444", text(card, R.id.mobile));
        // card.member.id is the newcomer's id, used to find it in the store.
        assertEquals("13933334444", stored(card.member.id).get("mobileNumber").getAsString());
    }
}
