package com.telbetra.hct_guide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.TestApp;
import com.alrofen.playtrip2_guide.Wait;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telbetra.hct_guide.App;
import com.telbetra.hct_guide.bean.TravelAgencyConfig;
import com.telbetra.hct_guide.bean.TripPlan;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the T screen tests share: sign in, open a screen, follow the Intent it starts, tap, type, read, answer dialogs, read the server's store. */
class UiSteps {
    /** Typed as T's App: A's App declares its own user, which would hide T's. */
    static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The next screen the activity starts, once a server reply has led to it. */
    static Intent next(Activity a) {
        Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Starts the screen the given one started last (already asked for, no waiting), as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Starts the screen the given one starts, once a server reply has led to it. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    /** Follows the picker the screen started, taps its row at position and hands the result back. */
    static void pick(Activity from, Class<? extends Activity> picker, int position) {
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent request = shadowOf(from).peekNextStartedActivity();
        Activity screen = next(from, picker);
        ListView list = (ListView) screen.findViewById(R.id.dic_list);
        Wait.until(() -> list.getAdapter().getCount() > position);
        list.performItemClick(null, position, 0);
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Signs the guide in and opens home once its plan list has arrived. */
    static HomeActivity home(String mobile) throws Exception {
        ((TestApp) app()).signIn(mobile, "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Wait.until(() -> !home.firstLoad && home.planListRequest == null);
        return home;
    }

    /** Home's row of the plan, as a guide opens a plan. */
    static TripPlanInfoActivity openPlan(HomeActivity home, long id) {
        ListView plans = (ListView) home.findViewById(R.id.plan_listView);
        Wait.until(() -> plans.getAdapter() != null && plans.getAdapter().getCount() > 1);
        for (int i = 1; i < plans.getAdapter().getCount(); i++)
            if (plans.getAdapter().getItem(i) instanceof TripPlan && ((TripPlan) plans.getAdapter().getItem(i)).getId() == id) plans.performItemClick(null, i, i);
        return follow(home, TripPlanInfoActivity.class);
    }

    private static int position(ListView plans, long planId) {
        for (int i = 1; i < plans.getAdapter().getCount(); i++) {
            Object plan = plans.getAdapter().getItem(i);
            if (plan instanceof TripPlan && ((TripPlan) plan).getId() == planId) return i;
        }
        return -1;
    }

    /** Signs the seeded guide in and opens the plan from home, once the agency config has arrived. */
    static TripPlanInfoActivity openPlan(long planId) throws Exception {
        ((TestApp) app()).signIn("13800000001", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView plans = (ListView) home.findViewById(R.id.plan_listView);
        Wait.until(() -> position(plans, planId) > 0);
        plans.performItemClick(null, position(plans, planId), 0);
        TravelAgencyConfig before = app().travelAgencyConfig;
        TripPlanInfoActivity info = next(home, TripPlanInfoActivity.class);
        Wait.until(() -> app().travelAgencyConfig != before);
        return info;
    }

    /** Opens the seeded guide's plan (by id) from home, as a tap on its row does, once the plan and its sums have arrived. */
    static TripPlanInfoActivity info(long planId) throws Exception {
        HomeActivity home = home("13800000001");
        ListView list = (ListView) home.findViewById(R.id.plan_listView);
        for (int i = 1; i <= home.planAdapter.plans.size(); i++)
            if (home.planAdapter.getTripPlan(i).getId() == planId) list.performItemClick(row(list, i), i, 0);
        TripPlanInfoActivity info = next(home, TripPlanInfoActivity.class);
        Wait.until(() -> info.planRequest == null && info.financialRequest == null && !info.planFirstLoad && !info.financialFirstLoad);
        return info;
    }

    static TripPlanScheduleActivity openSchedule(long planId) throws Exception {
        TripPlanInfoActivity info = openPlan(planId);
        info.findViewById(R.id.trip_info_view_arrange).performClick();
        TripPlanScheduleActivity schedule = next(info, TripPlanScheduleActivity.class);
        ListView days = (ListView) schedule.findViewById(R.id.schedule_list);
        Wait.until(() -> days.getAdapter().getCount() > 0);
        return schedule;
    }

    /** The day screen of plan 101's day at index, as the schedule opens it. */
    static TripPlanScheduleArrangeActivity openDay(int index) throws Exception {
        return openDay(openSchedule(101), index);
    }

    static TripPlanScheduleArrangeActivity openDay(TripPlanScheduleActivity schedule, int index) {
        ListView days = (ListView) schedule.findViewById(R.id.schedule_list);
        row(days, index).performClick();
        TripPlanScheduleArrangeActivity day = next(schedule, TripPlanScheduleArrangeActivity.class);
        Wait.until(() -> day.arrangeData != null);
        return day;
    }

    /** Taps the day list's first row showing an arrangement of this type and opens its booking screen. */
    static TripPlanArrangeActivity openRow(TripPlanScheduleArrangeActivity day, Class<?> type) {
        ListView list = (ListView) day.findViewById(R.id.schedule_detail_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (type.isInstance(list.getAdapter().getItem(i))) {
                row(list, i).performClick();
                break;
            }
        return next(day, TripPlanArrangeActivity.class);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The row a list shows at a position. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The row of a form whose title text is the given one (the view that takes the tap). */
    static View row(View root, String title) {
        if (root instanceof TextView && title.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            return v;
        }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), title);
                if (found != null) return found;
            }
        return null;
    }

    /** The value fields of the visible arrangement rows with this title, top to bottom. */
    static List<EditText> fields(Activity screen, String title) {
        List<EditText> fields = new ArrayList<>();
        for (View t : views(screen, R.id.arrange_params_item_select_edit_title))
            if (title.equals(((TextView) t).getText().toString()))
                fields.add((EditText) ((View) t.getParent()).findViewById(R.id.arrange_params_item_select_edit_value));
        return fields;
    }

    /** The value field of the first visible arrangement row with this title, or null. */
    static EditText field(Activity screen, String title) {
        List<EditText> fields = fields(screen, title);
        return fields.isEmpty() ? null : fields.get(0);
    }

    /** Taps the row of a value field. */
    static void click(EditText field) {
        ((View) field.getParent()).performClick();
    }

    /** The visible views with this id. */
    static List<View> views(Activity screen, int id) {
        List<View> found = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), id, found);
        return found;
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(String text) {
        Wait.until(() -> text.equals(toast()));
    }

    /** The showing app dialog whose content holds the view id. */
    static View dialogWith(int id) {
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(id) != null);
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
    }

    /** Presses "yes" on the confirm dialog once it shows. */
    static void confirmDialog() {
        dialogWith(R.id.dialog_yes).findViewById(R.id.dialog_yes).performClick();
    }

    /** The text of the dialog on top, after pressing its button (dialog_yes, dialog_no or dialog_ok). */
    static String answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString();
        dialog.findViewById(button).performClick();
        return text;
    }

    static JsonObject user(int index) {
        return TestApp.server.store().getAsJsonArray("users").get(index).getAsJsonObject();
    }

    static JsonObject plan(long id) {
        for (JsonElement p : TestApp.server.store().getAsJsonArray("plans"))
            if (p.getAsJsonObject().get("id").getAsLong() == id) return p.getAsJsonObject();
        return null;
    }

    /** The stored arrangement, or null. */
    static JsonObject arrange(long planId, long id) {
        for (JsonElement a : plan(planId).getAsJsonArray("arranges"))
            if (a.getAsJsonObject().get("id").getAsLong() == id) return a.getAsJsonObject();
        return null;
    }

    /** A form post to the stand-in server, as a check from outside the app (the url escaped as a browser does). */
    static String post(String url, String body) throws Exception {
        URL u = new URL(url);
        u = new URL(new java.net.URI(u.getProtocol(), null, u.getHost(), u.getPort(), u.getPath(), u.getQuery(), null).toASCIIString());
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        return new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
