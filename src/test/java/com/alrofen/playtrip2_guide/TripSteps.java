package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.bean.TripsData;

import static com.alrofen.playtrip2_guide.ChatSteps.*;
import static org.robolectric.Shadows.shadowOf;

/** Steps the trip, member, task and alarm tests share: a trip's workspace opened from Home, its tabs' lists. */
class TripSteps {
    /**
     * Home's row of the trip opens its workspace (MainActivity) once the trip info has arrived. As in a fresh
     * process, the tabs' fragments of an earlier test's workspace (never destroyed here) are let go first.
     */
    static MainActivity openTrip(HomeActivity home, long tripPlanId) {
        freshTabs();
        ListView trips = (ListView) home.findViewById(R.id.listView);
        Wait.until(() -> home.adapter != null && home.adapter.getCount() > 1);
        for (int i = 1; i < home.adapter.getCount(); i++)
            if (((TripsData) home.adapter.getItem(i)).tripPlanId == tripPlanId) trips.performItemClick(null, i, i);
        return follow(home, MainActivity.class);
    }

    static MainActivity openTrip(long tripPlanId) throws Exception {
        return openTrip(home(), tripPlanId);
    }

    static void freshTabs() {
        TaskFragment.clearInstance();
        MemberFragment.clearInstance();
        MapFragment.clearInstance();
        GroupFinanceFragment.clearInstance();
        InfoFragment.clearInstance();
    }

    /** Taps the view that shows the text inside a row of the list. */
    static void clickIn(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = find(list.getAdapter().getView(i, null, list), text);
            if (v != null) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        View found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            found = find(((ViewGroup) v).getChildAt(i), text);
        return found;
    }

    /** The member tab's grouped list of the running trip. */
    static MemberListActivity memberList() throws Exception {
        MainActivity main = openTrip(101);
        tap(main, "成员");
        click(tab(main, MemberFragment.getInstance()), "分组查看");
        MemberListActivity list = follow(main, MemberListActivity.class);
        Wait.until(() -> list.request == null);
        return list;
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows of a list, without its header and footer. */
    static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list a tab's fragment shows. */
    @SuppressWarnings("unchecked")
    static <V extends View> V tab(MainActivity main, Fragment fragment) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (V) fragment.getView();
    }

    /** The screen opened for a result has finished: its caller gets the result. */
    static void back(Activity caller, Activity screen) {
        Wait.until(screen::isFinishing);
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Taps the row that shows the text. */
    static void click(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (row(list, i).contains(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        throw new AssertionError("no row " + text);
    }
}
