/*
 * Covers the trip record screens. From Home, the future and history lists are narrowed by a period
 * popup and by an agency list, and a trip row opens MainActivity or the history finance screen.
 * Both kinds of HistoryTripActivity are checked as well. The one in the historytrip package shows
 * the 报账单 row. The one in this package is given its trips through the "historyTrips" extra and
 * narrows them with the 筛选 popup. Row counts go through rows(), which leaves out header and footer
 * views.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alrofen.playtrip2_guide.activity.FutureAndHistoryGroupActivity;
import com.alrofen.playtrip2_guide.bean.TripData;
import com.alrofen.playtrip2_guide.historytrip.HistoryTripGroupFinanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import static com.alrofen.playtrip2_guide.ChatSteps.*;
import static com.alrofen.playtrip2_guide.TripSteps.click;
import static com.alrofen.playtrip2_guide.TripSteps.rows;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TripRecordsTest {

    /** Picks a period in the filter popup of the trip records screen. */
    private static void period(Activity screen, String label) {
        // The period list lives in the popup window that the select view opens, so the test takes
        // it from the app's latest popup window.
        screen.findViewById(R.id.futureGroupActivitySelect).performClick();
        click((ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.list), label);
    }

    @Test
    public void futureAndPastTripsByPeriodAndAgencyOpenTheirScreens() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.menu_item_trip_future).performClick();
        FutureAndHistoryGroupActivity future = follow(home, FutureAndHistoryGroupActivity.class);
        ListView trips = (ListView) future.findViewById(R.id.listView);
        Wait.until(() -> rows(trips) == 1);
        assertEquals("云南环线六日 YN-102", row(trips, 0).split(" \\| ")[0]);
        period(future, "本周");
        // Trip YN-102's dates fall in 本月 but not in 本周, so the list empties and then comes back.
        Wait.until(() -> rows(trips) == 0);
        period(future, "本月");
        Wait.until(() -> rows(trips) == 1);

        ListView agencies = (ListView) future.findViewById(R.id.selectTravelDialogListView);
        future.findViewById(R.id.selectUnit).performClick();
        // The agency list fills after a server reply, so the test waits for its three entries.
        Wait.until(() -> agencies.getCount() == 3);
        click(agencies, "晴天旅行社");
        Wait.until(() -> rows(trips) == 0);
        future.findViewById(R.id.selectUnit).performClick();
        // Reopening the agency picker makes selectOrderDataDialogLi visible again after a pick.
        assertEquals(android.view.View.VISIBLE, future.findViewById(R.id.selectOrderDataDialogLi).getVisibility());
        click(agencies, "彩云国旅");
        Wait.until(() -> rows(trips) == 1);
        click(trips, "YN-102");
        // A trip opened from the future list starts MainActivity with isFinish set to 1.
        assertEquals(1, follow(future, MainActivity.class).getIntent().getIntExtra("isFinish", 0));

        home.findViewById(R.id.menu_item_trip_history).performClick();
        FutureAndHistoryGroupActivity history = follow(home, FutureAndHistoryGroupActivity.class);
        ListView past = (ListView) history.findViewById(R.id.listView);
        Wait.until(() -> rows(past) == 1);
        period(history, "一年前");
        Wait.until(() -> rows(past) == 0);
        period(history, "本季度");
        Wait.until(() -> rows(past) == 1);
        click(past, "HZ-103");
        HistoryTripGroupFinanceActivity finance = follow(history, HistoryTripGroupFinanceActivity.class);
        // Opening a past trip sets it as the app's current trip, here 103, before the finance
        // screen loads.
        assertEquals(103, app().getTrip().tripPlanId);
        assertEquals("报账单", row((ListView) finance.getSupportFragmentManager().findFragmentByTag("scheduleFragment").getView(), 0));
        // This activity is built without an intent. Its schedule fragment still shows 报账单 as the
        // first row.
        com.alrofen.playtrip2_guide.historytrip.HistoryTripActivity old = Robolectric.buildActivity(
                com.alrofen.playtrip2_guide.historytrip.HistoryTripActivity.class).setup().get();
        assertEquals("报账单", row((ListView) old.getSupportFragmentManager().findFragmentByTag("scheduleFragment").getView(), 0));
    }

    /**
     * Only name and endTime are set, since the two trips below differ only in when they ended.
     */
    private static TripData trip(String name, long endTime) {
        TripData t = new TripData();
        t.name = name;
        t.endTime = endTime;
        return t;
    }

    /**
     * The filter options live in the popup that 筛选 opens, taken from the app's latest popup
     * window.
     */
    private static void filter(Activity screen, int option) {
        tap(screen, "筛选");
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(option).performClick();
    }

    @Test
    public void pastTripsHandedOverAreNarrowedByPeriod() {
        ArrayList<TripData> given = new ArrayList<TripData>();
        given.add(trip("刚结束的团", System.currentTimeMillis() - 3600000));
        // 3600000 ms is one hour. 400 * 86400000L is 400 days, and the L is needed: 34,560,000,000
        // does not fit in an int, whose limit is 2,147,483,647.
        given.add(trip("去年的团", System.currentTimeMillis() - 400 * 86400000L));
        HistoryTripActivity screen = Robolectric.buildActivity(HistoryTripActivity.class,
                new Intent().putExtra("historyTrips", given)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        assertEquals(2, list.getCount());
        filter(screen, R.id.filter_year);
        // filter_year keeps the trip that ended an hour ago at the top.
        assertEquals("刚结束的团", ((TripData) list.getAdapter().getItem(0)).name);
        filter(screen, R.id.filter_last_year);
        assertEquals("去年的团", ((TripData) list.getAdapter().getItem(0)).name);
        // filter_last_year leaves only the trip that ended 400 days ago.
        assertEquals(1, list.getCount());
        filter(screen, R.id.filter_all);
        // filter_all brings back both trips.
        assertEquals(2, list.getCount());
    }
}
