/*
 * Robolectric tests of Home: the first-run guide, the trips list with its income header row,
 * pull-to-refresh, paging by dragging, opening running and finished trips, the sliding menu,
 * signing in, and an expired session. homeAfterGuide() answers the first-run guide so Home shows
 * its content, and signedInHome() signs the seeded guide in first and waits for trips and profile.
 * Tests that add plans edit the server's store before or after Home loads, depending on which load
 * they check.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.adapter.HomeTripAdapter;
import com.alrofen.playtrip2_guide.bean.TripsData;
import com.alrofen.playtrip2_guide.historytrip.HistoryTripGroupFinanceActivity;
import com.google.gson.JsonObject;
import com.telbetra.hct_guide.widget.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Home first shows the first-run guide; coming back from it opens the content. */
    static HomeActivity homeAfterGuide() {
        // No sign-in here, so Home goes on to login after the guide unless a test signs in first.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(HelloActivity.class.getName(), guide.getComponent().getClassName());
        shadowOf(home).receiveResult(guide, Activity.RESULT_OK, null);
        return home;
    }

    /** The seeded guide signed in, on Home with the trips and the guide's profile loaded. */
    static HomeActivity signedInHome() throws Exception {
        ((TestApp) RuntimeEnvironment.getApplication()).signIn("13800000001", "123456");
        HomeActivity home = homeAfterGuide();
        // More than one row, because row 0 is the income header, not a trip.
        Wait.until(() -> home.adapter.getCount() > 1 && ((App) RuntimeEnvironment.getApplication()).user != null);
        return home;
    }

    static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Returns null when nothing was started; reading consumes the intent, so a second call
        // sees the next one.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void showsTheGuidesTripsIncomeAndUnreadFromTheServer() throws Exception {
        HomeActivity home = signedInHome();
        HomeTripAdapter adapter = home.adapter;
        // Unread state and income load separately, so the test waits for both before asserting.
        Wait.until(() -> adapter.hasUnread && adapter.totalIncome > 0);
        // the income header row, then the guide's three trips, the running one first
        assertEquals(4, adapter.getCount());
        assertEquals("杭州三日游", ((TripsData) adapter.getItem(1)).lineProductName);
        // The header's income is the total over the guide's trips, 2510.
        assertEquals(2510.0, adapter.totalIncome, 0.001);
        assertEquals("王导", ((TextView) home.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void pullingDownReloadsTheTrips() throws Exception {
        HomeActivity home = signedInHome();
        // Adds a copy of the first plan with id 901, so a reload gives 5 rows: the header plus
        // four trips.
        JsonObject plan = TestApp.server.store().getAsJsonArray("plans").get(0).getAsJsonObject().deepCopy();
        plan.addProperty("id", 901);
        TestApp.server.store().getAsJsonArray("plans").add(plan);
        // the pull gesture ends in the layout's refresh listener (its animation does not run here)
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.swipe))).onRefresh();
        Wait.until(() -> home.adapter.getCount() == 5);
    }

    @Test
    public void draggingTheTripsToTheEndLoadsTheNextPage() throws Exception {
        // Adds ten copies of the third plan (ids 900 to 909), giving the guide 13 trips in all.
        JsonObject past = TestApp.server.store().getAsJsonArray("plans").get(2).getAsJsonObject();
        for (int i = 0; i < 10; i++) {
            JsonObject plan = past.deepCopy();
            plan.addProperty("id", 900 + i);
            TestApp.server.store().getAsJsonArray("plans").add(plan);
        }
        HomeActivity home = signedInHome();
        Wait.until(() -> !home.isFirstLoad && !home.refreshLayout.isRefreshing());
        // The first load yields 11 rows, the header plus ten trips; the remaining three arrive
        // with the next page, making 14.
        assertEquals(11, home.adapter.getCount());
        // a finger drags the list up through the pull-to-refresh layout until its end shows
        View swipe = home.findViewById(R.id.swipe);
        // Every event reuses time t; the moves run from y 380 down to -980 in steps of 40, then
        // the finger lifts at -1000.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y > -1000; y -= 40)
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, -1000, 0));
        Wait.until(() -> home.adapter.getCount() == 14);
        // scrolled down, a pull moves the list back before it refreshes
        assertTrue(home.refreshLayout.canChildScrollUp());
    }

    @Test
    public void openingATripStoresItsInfoAndOpensItsScreen() throws Exception {
        HomeActivity home = signedInHome();
        ListView trips = (ListView) home.findViewById(R.id.listView);
        // Row 1 is the running trip, id 101; its screen gets isFinish 0, and -2 as the default
        // tells a missing extra apart from 0.
        trips.performItemClick(trips.getAdapter().getView(1, null, trips), 1, 0);
        Wait.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent main = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("isFinish", -2));
        assertEquals(101, ((App) RuntimeEnvironment.getApplication()).getTrip().tripPlanId);
        // a finished trip opens its accounts
        trips.performItemClick(trips.getAdapter().getView(2, null, trips), 2, 0);
        Wait.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(HistoryTripGroupFinanceActivity.class.getName(), started(home));
        assertEquals(103, ((App) RuntimeEnvironment.getApplication()).getTrip().tripPlanId);
    }

    @Test
    public void theSlidingMenuOpensTheCurrentTripAndTheGuidesPage() throws Exception {
        HomeActivity home = signedInHome();
        SlidingMenu menu = (SlidingMenu) home.findViewById(R.id.id_menu);
        home.findViewById(R.id.leftBtn).performClick(); // the title bar's button under 菜单
        assertTrue(menu.isMenuShown());
        // Back with the menu open closes the menu instead of leaving Home.
        home.onBackPressed();
        assertFalse(menu.isMenuShown());
        home.findViewById(R.id.menu_item_more).performClick();
        // The guide's page starts at once, while the current trip below has to be waited for.
        assertEquals(GuideMainActivity.class.getName(), started(home));
        home.findViewById(R.id.menu_item_trip_now).performClick();
        Wait.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), started(home));
    }

    @Test
    public void withoutASessionItOpensLoginAndCancellingClosesHome() {
        // With no sign-in, Home opens login once the guide is answered.
        HomeActivity home = homeAfterGuide();
        NewLoginActivity login = ChatSteps.follow(home, NewLoginActivity.class);
        login.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        // Handing the cancelled result back to Home is what makes Home finish.
        shadowOf(home).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        assertTrue(home.isFinishing());
    }

    /** Home with no session: the guide signs in on the login screen it opens, and Home goes on with the trips. */
    @Test
    public void theGuideSignsInThroughTheLoginScreenAndSeesTheTrips() {
        HomeActivity home = homeAfterGuide();
        NewLoginActivity login = ChatSteps.follow(home, NewLoginActivity.class);
        GuideSteps.type(login, R.id.login_user_mobile, "13800000001");
        GuideSteps.click(login, R.id.login_btn);
        // An empty password is caught before anything is sent.
        GuideSteps.toast("请输入密码");
        GuideSteps.type(login, R.id.login_password, "654321");
        GuideSteps.click(login, R.id.login_btn);
        // A wrong password keeps the login screen open with the server's message.
        GuideSteps.toast("手机号或密码错误");
        assertFalse(login.isFinishing());
        GuideSteps.type(login, R.id.login_password, "123456");
        GuideSteps.click(login, R.id.login_btn);
        Wait.until(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(home).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        Wait.until(() -> home.adapter.getCount() == 4);
        assertEquals("杭州三日游", ((TripsData) home.adapter.getItem(1)).lineProductName);
    }

    @Test
    public void theFirstRunGuideShowsOnlyOnceAcrossRestarts() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HelloActivity hello = ChatSteps.follow(home, HelloActivity.class);
        ViewPager pages = (ViewPager) hello.findViewById(R.id.viewpager);
        // On the third page, whichever page view has a click listener is tapped, and that closes
        // the guide.
        pages.setCurrentItem(2);
        for (int i = 0; i < pages.getChildCount(); i++)
            if (pages.getChildAt(i).hasOnClickListeners()) pages.getChildAt(i).performClick();
        assertTrue(hello.isFinishing());
        // Running the application's onCreate again acts as a restart; the new Home then goes to
        // login and not to the guide, so the guide's seen state outlived it.
        RuntimeEnvironment.getApplication().onCreate();
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(NewLoginActivity.class.getName(), started(again));
    }

    @Test
    public void anExpiredSessionShowsTheServersMessage() {
        ((App) RuntimeEnvironment.getApplication()).setToken("expired");
        homeAfterGuide();
        Wait.until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
