/*
 * Drives the trip workspace end to end: opening a trip from home, moving between its tabs, going
 * back home and opening a second trip, and entering the workspace from an alarm intent, a trip
 * notification or the exit button. Shared steps come from the statically imported TripSteps and
 * ChatSteps, and TestApp.server stands for the backend. Two tests hold the monitor of
 * TestApp.server while the activity starts, which lets them observe the workspace before its trip
 * arrives or after it has been destroyed.
 */
package com.alrofen.playtrip2_guide;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.alrofen.playtrip2_guide.ChatSteps.*;
import static com.alrofen.playtrip2_guide.TripSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void eachTripOpensWithItsTasksMembersAndInfoAndBackGoesHome() throws Exception {
        HomeActivity home = home();
        MainActivity main = openTrip(home, 101);
        ListView tasks = tab(main, TaskFragment.getInstance());
        // The rows are only read once the list has filled to five; reading earlier could hit an
        // adapter that is still empty.
        Wait.until(() -> tasks.getCount() == 5);
        assertEquals("投票：明早几点出发", row(tasks, 3));
        assertEquals("公告：下午三点南门集合", row(tasks, 4));

        tap(main, "成员");
        ListView members = tab(main, MemberFragment.getInstance());
        assertEquals(9, members.getCount());
        assertEquals("张三", row(members, 3));
        tap(main, "信息");
        assertEquals("线路：杭州三日游", row(tab(main, InfoFragment.getInstance()), 0));

        main.findViewById(R.id.map_tab).performClick();
        assertTrue(tab(main, MapFragment.getInstance()).isShown());
        tap(main, "财务");
        assertEquals("报账单", row(tab(main, GroupFinanceFragment.getInstance()), 0));

        tap(main, "返回首页");
        assertTrue(main.isFinishing());
        // The same home instance opens trip 102, so the tabs must now show the second trip's data,
        // with four tasks instead of five.
        main = openTrip(home, 102);
        ListView tasks2 = tab(main, TaskFragment.getInstance());
        Wait.until(() -> tasks2.getCount() == 4);
        assertEquals("公告：出发前请带好证件", row(tasks2, 3));
        tap(main, "成员");
        assertEquals("孙七", row(tab(main, MemberFragment.getInstance()), 3));
        tap(main, "信息");
        assertEquals("线路：云南环线六日", row(tab(main, InfoFragment.getInstance()), 0));
    }

    @Test
    public void anAlarmIntentOpensTheAlarmOverTheWorkspace() throws Exception {
        openTrip(101);
        // The alarm flag goes to a fresh MainActivity after a trip is already open; follow expects
        // AlarmActivity to have been started from it while the task tab stays shown underneath.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("from_alarm", true)).setup().get();
        follow(main, AlarmActivity.class);
        assertTrue(tab(main, TaskFragment.getInstance()).isShown());
    }

    @Test
    public void aTripNotificationOpensTheWorkspaceWithThatTripFromTheServer() throws Exception {
        tap(openTrip(home(), 101), "返回首页");
        // Leaving a trip first and calling freshTabs before the notification means the later
        // isAdded check on TaskFragment concerns this workspace only.
        freshTabs();
        final MainActivity main;
        synchronized (TestApp.server) { // the server holds the trip: until it comes, a tab opens nothing
            // The info tab is tapped and the main looper drained while the server is held; the
            // checks after the block show that the trip, once delivered, is the one from the
            // intent and that its info tab then works.
            main = notified().setup().get();
            tap(main, "信息");
            shadowOf(main.getMainLooper()).idle();
        }
        Wait.until(() -> TaskFragment.getInstance().isAdded());
        // 102 is the tripId extra that notified() puts in the intent.
        assertEquals(102, app().getTrip().tripPlanId);
        tap(main, "信息");
        assertEquals("线路：云南环线六日", row(tab(main, InfoFragment.getInstance()), 0));
    }

    @Test
    public void aTripThatArrivesAfterTheWorkspaceClosedIsDropped() throws Exception {
        home();
        freshTabs();
        ActivityController<MainActivity> main = notified();
        synchronized (TestApp.server) {
            // The whole lifecycle runs to destroy while the server is still held, so the trip
            // response can only come after the workspace is gone.
            main.setup().pause().stop().destroy();
        }
        // tripRequest going back to null marks the pending request as finished; the task fragment
        // must still be unattached, which shows the late trip was dropped.
        Wait.until(() -> main.get().tripRequest == null);
        assertFalse(TaskFragment.getInstance().isAdded());
    }

    /**
     * Builds without starting a workspace as a notification would open it, with jumpType 2 and
     * trip 102 as a long extra; callers choose when and how far to run its lifecycle.
     */
    private static ActivityController<MainActivity> notified() {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("jumpType", 2).putExtra("tripId", 102L));
    }

    @Test
    public void exitClosesTheWorkspaceAndHome() throws Exception {
        MainActivity main = openTrip(101);
        tap(main, "退出");
        // Exit starts HomeActivity with EXIT set to true; a home activity created from that same
        // intent must finish at once, which closes both screens.
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("EXIT", false));
        assertTrue(main.isFinishing());
        assertTrue(Robolectric.buildActivity(HomeActivity.class, exit).create().get().isFinishing());
    }
}
