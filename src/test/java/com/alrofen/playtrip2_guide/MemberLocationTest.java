/*
 * Checks the member location list reached from the trip's map tab: members sorted by distance from
 * the guide, one SMS to every member with a number, and sending the guide's own place to the group
 * chat. tripMap opens trip 101, creates LocationService, places the device, opens the map tab and
 * waits for its four markers, and each test starts from that state. Distances are read from list
 * rows, SMS recipients from the started intent's smsto data, and the sent place from the server
 * store.
 */
package com.alrofen.playtrip2_guide;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.alrofen.playtrip2_guide.ChatSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Places.class)
public class MemberLocationTest {

    /** The trip screen's map tab, with the guide's device at lat, lng (Home starts the location service). */
    static MainActivity tripMap(double lat, double lng) throws Exception {
        MainActivity main = TripSteps.openTrip(101);
        // The service is created before deviceAt, so the simulated fix arrives while it exists.
        Robolectric.buildService(LocationService.class).create();
        MapTest.deviceAt(lat, lng);
        main.findViewById(R.id.map_tab).performClick();
        MapView map = (MapView) main.findViewById(R.id.map);
        Wait.until(() -> map.getMap().getMapScreenMarkers().size() == 4);
        return main;
    }

    @Test
    public void membersAreListedNearestFirstWithTheirDistanceFromTheGuide() throws Exception {
        MainActivity main = tripMap(30.26, 120.15);
        main.findViewById(R.id.member_list_button).performClick();
        MemberLocationListActivity screen = follow(main, MemberLocationListActivity.class);
        // With the device as origin, the tips measure from the guide, unlike the place screen in
        // MapTest; the nearest member, 153 m away, is shown in metres, while farther ones switch
        // to kilometres with one decimal.
        assertEquals("离您由近到远", ((TextView) screen.findViewById(R.id.tips)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        assertEquals("张三 | 西湖断桥  153米", row(list, 0));
        assertEquals("王五 | 雷峰塔  1.6公里", row(list, 1));
        assertEquals("李四 | 浙江大学  3.5公里", row(list, 2));
        // A member without a position comes last, with a no-location label in place of a distance.
        assertEquals("张太太 | 暂无位置", row(list, 3));
    }

    @Test
    public void oneSmsGoesToEveryListedMemberWithANumber() throws Exception {
        MainActivity main = tripMap(30.26, 120.15);
        main.findViewById(R.id.member_list_button).performClick();
        MemberLocationListActivity list = follow(main, MemberLocationListActivity.class);
        tap(list, "短信");
        MemberLocationListSMSActivity sms = follow(list, MemberLocationListSMSActivity.class);
        tap(sms, "全选");
        // Select-all picks five recipients; the button text carries that count and the button is
        // then tapped by that same text.
        assertEquals("(5人)下一步", ((TextView) sms.findViewById(R.id.done_button)).getText().toString());
        tap(sms, "(5人)下一步");
        Intent send = shadowOf(sms).getNextStartedActivity();
        // Numbers follow smsto: joined by semicolons in list order, and the body is prefilled with
        // the guide's greeting.
        assertEquals("smsto:13900000001;13900000005;13900000004;13900000002;13900000006", send.getDataString());
        assertEquals("您好，我是您旅途的导游：", send.getStringExtra("sms_body"));
    }

    @Test
    public void theGuidesPlaceIsSentToTheWholeGroupChat() throws Exception {
        Places.add("杭州市西湖区湖滨路", "杭州", 30.26, 120.15);
        MainActivity main = tripMap(30.26, 120.15);
        main.findViewById(R.id.send_location_button).performClick();
        MemberLocationListSendLocationActivity pick = follow(main, MemberLocationListSendLocationActivity.class);
        ((ListView) pick.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        assertEquals("杭州市西湖区湖滨路", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        ChatActivity chat = follow(pick, ChatActivity.class);
        Wait.until(() -> TestApp.server.store().getAsJsonArray("chats").size() == 1);
        JsonObject sent = TestApp.server.store().getAsJsonArray("chats").get(0).getAsJsonObject();
        // 9101 is the room the place went to; the same id is used below when relaying a member's
        // reply.
        assertEquals(9101, sent.get("chatroomId").getAsLong());
        assertEquals("loc://30.26,120.15,杭州市西湖区湖滨路", sent.get("content").getAsString());

        // A message from member 5 into room 9101 is relayed through the server; the chat must then
        // show two rows, the reply second, ending with a bar and its text.
        TestApp.server.chat().relay(2005, message(5, "chatroomId", 9101, "马上到"));
        ListView messages = (ListView) chat.findViewById(R.id.msg_listview);
        Wait.until(() -> messages.getCount() == 2);
        assertTrue(row(messages, 1).matches("王五 .* \\| 马上到"));
    }
}
