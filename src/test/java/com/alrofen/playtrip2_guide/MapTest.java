package com.alrofen.playtrip2_guide;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import static com.alrofen.playtrip2_guide.ChatSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Places.class)
public class MapTest {

    /**
     * Feeds one network fix to the shadow LocationManager and then idles the main looper, so
     * main-thread listeners have handled it before the caller's next step.
     */
    static void deviceAt(double lat, double lng) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapCentre(MapView map) {
        // Only an ACTION_UP is sent, at half the width and half the height, with equal down and
        // event times.
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
    }

    @Test
    public void aPlacePickedOnTheMapGoesToTheChatAndOpensOnTheVisitorMap() throws Exception {
        // The address is registered at 30.26, 120.15, the same point deviceAt uses below, which is
        // what the centre tap is expected to resolve to.
        Places.add("杭州市西湖区湖滨路", "杭州", 30.26, 120.15);
        ChatActivity chat = chat(card("张三"));
        tap(chat, "位置");
        PickLocationActivity pick = follow(chat, PickLocationActivity.class);
        deviceAt(30.26, 120.15);
        tapCentre((MapView) pick.findViewById(R.id.map));
        Wait.until(() -> "杭州市西湖区湖滨路".equals(((TextView) pick.findViewById(R.id.address)).getText().toString()));
        tap(pick, "完成");
        // The picker's result code and data are delivered to the chat by hand, keyed by the
        // picker's own intent; the one-second idle then lets the send run on the main looper.
        shadowOf(chat).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = (ListView) chat.findViewById(R.id.msg_listview);
        Wait.until(() -> list.getCount() == 1 && row(list, 0).endsWith("[位置] 杭州市西湖区湖滨路")
                && TestApp.server.store().getAsJsonArray("chats").size() == 1);
        assertEquals("loc://30.26,120.15,杭州市西湖区湖滨路",
                TestApp.server.store().getAsJsonArray("chats").get(0).getAsJsonObject().get("content").getAsString());

        list.getAdapter().getView(0, null, list).performClick();
        ViewLocVisitorActivity visitor = follow(chat, ViewLocVisitorActivity.class);
        assertEquals("杭州市西湖区湖滨路", ((TextView) visitor.findViewById(R.id.address_text)).getText().toString());
        MapView map = (MapView) visitor.findViewById(R.id.map);
        // The device moves to 30.27, 120.16 after the visitor map opens: the single pin must stay
        // at the sent 30.26 while the my-location reading follows the device to 30.27.
        deviceAt(30.27, 120.16);
        List<Marker> pins = map.getMap().getMapScreenMarkers();
        assertEquals(1, pins.size());
        assertEquals(30.26, pins.get(0).getPosition().latitude, 1e-9);
        assertEquals(30.27, map.getMap().getMyLocation().getLatitude(), 1e-9);
    }

    @Test
    public void aTaskPlaceShowsOnTheMapWithTheMembersAroundIt() throws Exception {
        MainActivity main = TripSteps.openTrip(101);
        ListView tasks = TripSteps.tab(main, TaskFragment.getInstance());
        // More than three rows means the rows after the first three have loaded, including the
        // notice clicked next.
        Wait.until(() -> tasks.getCount() > 3);
        TripSteps.click(tasks, "下午三点南门集合");
        TaskDetailActivity task = follow(main, TaskDetailActivity.class);
        tap(task, "查看位置");
        // The place screen is built from the task's next started intent and kept as a controller
        // so it can be recreated at the end.
        ActivityController<ViewLocActivity> shown = Robolectric.buildActivity(ViewLocActivity.class, shadowOf(task).getNextStartedActivity()).setup();
        ViewLocActivity place = shown.get();
        MapView map = (MapView) place.findViewById(R.id.map);
        // Four markers are expected, and the first one sits at the task's latitude 30.25.
        Wait.until(() -> map.getMap().getMapScreenMarkers().size() == 4);
        assertEquals(30.25, map.getMap().getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);

        place.findViewById(R.id.member_list_button).performClick();
        MemberLocationListActivity list = follow(place, MemberLocationListActivity.class);
        // Opened from a place, the tips measure from the destination, and rows run nearest first:
        // 1.5 km before 1.9 km.
        assertEquals("离目的地由近到远", ((TextView) list.findViewById(R.id.tips)).getText().toString());
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        assertTrue(row(rows, 0).startsWith("张三 | 西湖断桥  1.5公里"));
        assertTrue(row(rows, 1).startsWith("王五 | 雷峰塔  1.9公里"));

        // turned: the map that the system rebuilds still shows the place
        Fragment rebuilt = shown.recreate().get().getSupportFragmentManager().getFragments().get(0);
        // recreate returns the new activity; the map inside its first fragment must load the same
        // four markers, the first again at 30.25.
        MapView again = (MapView) rebuilt.getView().findViewById(R.id.map);
        Wait.until(() -> again.getMap().getMapScreenMarkers().size() == 4);
        assertEquals(30.25, again.getMap().getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
    }
}
