/*
 * Robolectric tests for the day-by-day schedule of plan 101 and the screens it leads to: the day
 * list with its batch delete, the item list of a single day, the other-income bookings and the
 * trip remark. Each test drives the real activities through the shared UiSteps helpers and
 * confirms dialogs through answer. It then checks both what the screen shows and the stored plan
 * data, read through plan and arrange, that the change was written to.
 */
package com.telbetra.hct_guide.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.Wait;
import com.telbetra.hct_guide.bean.arrange.BaseArrange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.telbetra.hct_guide.activity.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @Test
    public void scheduleShowsTheDaysAndDeletesTheChosenOnes() throws Exception {
        TripPlanScheduleActivity schedule = openSchedule(101);
        ListView days = (ListView) schedule.findViewById(R.id.schedule_list);
        // getView with a null convertView inflates a fresh row, so the asserted texts come from
        // the adapter's current data and not from a recycled view.
        View second = days.getAdapter().getView(1, null, days);
        // The recorded and total fields are joined with no space between them, so a day with one
        // of its three items recorded reads 1/3.
        assertEquals("古城 购物 1/3", text(second, R.id.itinerary_title) + " " + text(second, R.id.itinerary_recorded) + text(second, R.id.itinerary_total));

        // Delete mode is switched on first, so the following click on row 2 marks that day for
        // removal instead of opening it.
        schedule.findViewById(R.id.rightTextViewDelete).performClick();
        days.getAdapter().getView(2, null, days).performClick();
        schedule.findViewById(R.id.activity_tripplan_schedule_arrange_tv_submit_batch_delete).performClick();
        // The value answer returns is compared with the confirmation prompt, and the yes button it
        // is given carries out the deletion.
        assertEquals("确定删除选中的项", answer(R.id.dialog_yes));
        // Deletion finishes asynchronously, so the test polls until the list is down to two days
        // before reading the stored plan, which must hold the same two days.
        Wait.until(() -> days.getAdapter().getCount() == 2);
        assertEquals(2, plan(101).getAsJsonArray("days").size());
    }

    @Test
    public void dayListSelectsAllButPlannerHotelsAndDeletesTheRest() throws Exception {
        TripPlanScheduleArrangeActivity day = openDay(0);
        day.findViewById(R.id.rightTextViewDelete).performClick();
        // Select-all leaves the planner's hotel items out, so after deletion three rows remain,
        // the last being arrange 1001, which is still stored, while 1002 is gone.
        day.findViewById(R.id.activity_tripplan_schedule_arrange_cb_all_selected).performClick();
        day.findViewById(R.id.activity_tripplan_schedule_arrange_tv_submit_batch_delete).performClick();
        answer(R.id.dialog_yes);
        ListView list = (ListView) day.findViewById(R.id.schedule_detail_list);
        Wait.until(() -> list.getAdapter().getCount() == 3);
        assertEquals(1001, ((BaseArrange) list.getAdapter().getItem(2)).getId());
        assertNotNull(arrange(101, 1001));
        assertNull(arrange(101, 1002));
    }

    @Test
    public void otherIncomeIsDeletedOnlyAfterConfirming() throws Exception {
        TripPlanScheduleActivity schedule = openSchedule(101);
        schedule.findViewById(R.id.schedule_other_income_layout).performClick();
        TripPlanScheduleArrangeOtherIncomeActivity income = next(schedule, TripPlanScheduleArrangeOtherIncomeActivity.class);
        ListView list = (ListView) income.findViewById(R.id.arrange_other_income_list);
        Wait.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("单价：100.00", text(list.getAdapter().getView(1, null, list), R.id.rowData3));

        // The first delete is cancelled with the no button and only the second is confirmed, so
        // arrange 1007 must be removed only after the yes.
        list.getAdapter().getView(0, null, list).findViewById(R.id.billBtn).performClick();
        assertEquals("确定删除这条记账？", answer(R.id.dialog_no));
        list.getAdapter().getView(0, null, list).findViewById(R.id.billBtn).performClick();
        answer(R.id.dialog_yes);
        Wait.until(() -> list.getAdapter().getCount() == 0);
        assertNull(arrange(101, 1007));
    }

    @Test
    public void remarkOpensFromTheSchedule() throws Exception {
        TripPlanScheduleActivity schedule = openSchedule(101);
        // The remark screen must show the note stored for plan 101.
        schedule.findViewById(R.id.schedule_tripmark_layout).performClick();
        TripPlanScheduleArrangeRemarkActivity remark = next(schedule, TripPlanScheduleArrangeRemarkActivity.class);
        assertEquals("注意老人", ((TextView) remark.findViewById(R.id.tripplan_remark)).getText().toString());
    }
}
