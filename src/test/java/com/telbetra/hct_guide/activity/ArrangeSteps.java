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
import com.telbetra.hct_guide.bean.TravelAgencyConfig;
import com.telbetra.hct_guide.bean.TripPlan;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The guide's way to a plan's screens: login, home, tap the plan, its info screen, its schedule. */
class ArrangeSteps {
    static TestApp app() {
        return (TestApp) RuntimeEnvironment.getApplication();
    }

    /** Starts the screen the given one started last, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Follows the picker the screen started, taps its row at position and hands the result back. */
    static void pick(Activity from, Class<? extends Activity> picker, int position) {
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent request = shadowOf(from).peekNextStartedActivity();
        Activity screen = follow(from, picker);
        ListView list = (ListView) screen.findViewById(R.id.dic_list);
        Wait.until(() -> list.getAdapter().getCount() > position);
        list.performItemClick(null, position, 0);
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The text of the dialog on top, after pressing its button (dialog_yes, dialog_no or dialog_ok). */
    static String answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString();
        dialog.findViewById(button).performClick();
        return text;
    }

    /** The value fields of the visible rows with this title, top to bottom. */
    static List<EditText> fields(Activity screen, String title) {
        List<EditText> fields = new ArrayList<>();
        for (View t : views(screen, R.id.arrange_params_item_select_edit_title))
            if (title.equals(((TextView) t).getText().toString()))
                fields.add((EditText) ((View) t.getParent()).findViewById(R.id.arrange_params_item_select_edit_value));
        return fields;
    }

    /** The value field of the first visible row with this title, or null. */
    static EditText field(Activity screen, String title) {
        List<EditText> fields = fields(screen, title);
        return fields.isEmpty() ? null : fields.get(0);
    }

    /** Taps the row of a value field. */
    static void click(EditText field) {
        ((View) field.getParent()).performClick();
    }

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

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the day list's first row showing an arrangement of this type and opens its booking screen. */
    static TripPlanArrangeActivity openRow(TripPlanScheduleArrangeActivity day, Class<?> type) {
        ListView list = (ListView) day.findViewById(R.id.schedule_detail_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (type.isInstance(list.getAdapter().getItem(i))) {
                list.getAdapter().getView(i, null, list).performClick();
                break;
            }
        return follow(day, TripPlanArrangeActivity.class);
    }

    /** The day screen of the plan's day at index, as the schedule opens it. */
    static TripPlanScheduleArrangeActivity openDay(int index) throws Exception {
        return openDay(openSchedule(101), index);
    }

    static TripPlanScheduleArrangeActivity openDay(TripPlanScheduleActivity schedule, int index) {
        ListView days = (ListView) schedule.findViewById(R.id.schedule_list);
        days.getAdapter().getView(index, null, days).performClick();
        TripPlanScheduleArrangeActivity day = follow(schedule, TripPlanScheduleArrangeActivity.class);
        Wait.until(() -> day.arrangeData != null);
        return day;
    }

    static JsonObject plan(long id) {
        for (JsonElement p : app().server.store().getAsJsonArray("plans"))
            if (p.getAsJsonObject().get("id").getAsLong() == id) return p.getAsJsonObject();
        return null;
    }

    /** The stored arrangement, or null. */
    static JsonObject arrange(long planId, long id) {
        for (JsonElement a : plan(planId).getAsJsonArray("arranges"))
            if (a.getAsJsonObject().get("id").getAsLong() == id) return a.getAsJsonObject();
        return null;
    }

    private static int position(ListView plans, long planId) {
        for (int i = 1; i < plans.getAdapter().getCount(); i++) {
            Object plan = plans.getAdapter().getItem(i);
            if (plan instanceof TripPlan && ((TripPlan) plan).getId() == planId) return i;
        }
        return -1;
    }

    static TripPlanInfoActivity openPlan(long planId) throws Exception {
        app().signIn("13800000001", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView plans = (ListView) home.findViewById(R.id.plan_listView);
        Wait.until(() -> position(plans, planId) > 0);
        plans.performItemClick(null, position(plans, planId), 0);
        TravelAgencyConfig before = app().travelAgencyConfig;
        TripPlanInfoActivity info = follow(home, TripPlanInfoActivity.class);
        Wait.until(() -> app().travelAgencyConfig != before);
        return info;
    }

    static TripPlanScheduleActivity openSchedule(long planId) throws Exception {
        TripPlanInfoActivity info = openPlan(planId);
        info.findViewById(R.id.trip_info_view_arrange).performClick();
        TripPlanScheduleActivity schedule = follow(info, TripPlanScheduleActivity.class);
        ListView days = (ListView) schedule.findViewById(R.id.schedule_list);
        Wait.until(() -> days.getAdapter().getCount() > 0);
        return schedule;
    }
}
