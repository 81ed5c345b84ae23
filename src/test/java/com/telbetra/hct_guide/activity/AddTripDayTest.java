/*
 * Adds a day to a plan's schedule through the add-day screen and checks the stored plan and the
 * schedule list. It also checks two refusals: no date chosen, and a date the plan already has.
 * schedule(plan) opens the schedule from the plan's info screen and waits for its first load.
 * pick() sets a date through the date dialog, and title() looks up a stored day by its ISO date.
 */
package com.telbetra.hct_guide.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.Wait;
import com.google.gson.JsonElement;
import com.telbetra.hct_guide.adapter.PlanItineraryAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

import static com.telbetra.hct_guide.activity.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddTripDayTest {

    private static TripPlanScheduleActivity schedule(long plan) throws Exception {
        TripPlanInfoActivity info = info(plan);
        info.findViewById(R.id.trip_info_view_arrange).performClick();
        TripPlanScheduleActivity schedule = next(info, TripPlanScheduleActivity.class);
        // Both the first-load flag and the pending request must clear, or the day count read next
        // could still be empty.
        Wait.until(() -> !schedule.isFirstLoad && schedule.planRequest == null);
        return schedule;
    }

    private static void pick(AddTripDayPlanActivity add, LocalDate day) {
        add.findViewById(R.id.activity_add_trip_day_plan_tv_choose_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months run 0 to 11, hence the minus one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the dialog's click posted, so the date field is filled
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(long plan, String date) {
        // Returns null when the plan has no day with that date.
        for (JsonElement d : plan(plan).getAsJsonArray("days"))
            if (d.getAsJsonObject().get("itineraryDate").getAsString().equals(date)) return d.getAsJsonObject().get("title").getAsString();
        return null;
    }

    @Test
    public void addingADayPutsItIntoThePlansSchedule() throws Exception {
        TripPlanScheduleActivity schedule = schedule(102);
        PlanItineraryAdapter days = (PlanItineraryAdapter) ((ListView) schedule.findViewById(R.id.schedule_list)).getAdapter();
        // Plan 102 starts with three days.
        assertEquals(3, days.getCount());
        schedule.findViewById(R.id.rightImageViewOne).performClick();
        AddTripDayPlanActivity add = next(schedule, AddTripDayPlanActivity.class);
        // Eleven days ahead is a date the plan does not yet hold.
        LocalDate day = LocalDate.now().plusDays(11);
        pick(add, day);
        assertEquals(day.toString(), text(add, R.id.activity_add_trip_day_plan_tv_date));
        ((EditText) add.findViewById(R.id.activity_add_trip_day_plan_et_title)).setText("石林");
        // rightTextViewDelete is the save button on this screen; finishing means the server stored
        // the day.
        add.findViewById(R.id.rightTextViewDelete).performClick();
        Wait.until(add::isFinishing);
        assertEquals("石林", title(102, day.toString()));

        // Advancing the main looper by half a second runs messages posted with a delay, so the
        // schedule's refresh can start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Wait.until(() -> schedule.planRequest == null && days.getCount() == 4);
        // The new date shows at index 1, between the stored days, not appended at the end.
        assertEquals(day.toString(), days.itineraryAt(1).getItineraryDate());
    }

    @Test
    public void aDayNeedsADateAndMayNotRepeatOne() throws Exception {
        TripPlanScheduleActivity schedule = schedule(101);
        schedule.findViewById(R.id.rightImageViewOne).performClick();
        AddTripDayPlanActivity add = next(schedule, AddTripDayPlanActivity.class);
        // Saving with no date shows a toast and sends no request.
        add.findViewById(R.id.rightTextViewDelete).performClick();
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
        assertNull(add.saveRequest);

        // Plan 101 already has a day for today.
        pick(add, LocalDate.now());
        add.findViewById(R.id.rightTextViewDelete).performClick();
        Wait.until(() -> add.saveRequest == null);
        assertEquals("该日期已有行程", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // The refused save leaves today's stored title unchanged.
        assertEquals("古城 购物", title(101, LocalDate.now().toString()));
    }
}
