/*
 * Drives the guide's collection screen for a plan through the UI under Robolectric and checks it
 * against the test server's store. Each test reaches the screen from the plan info page through
 * the collect helper. It then reads rows and totals, confirms a fee, and follows that confirmation
 * into the stored record and the operation log.
 */
package com.telbetra.hct_guide.activity;

import android.view.View;
import android.widget.ListView;

import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.telbetra.hct_guide.activity.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    /**
     * Opens plan info, taps its collection item and builds the screen that was started. The wait
     * holds until the first load is over and no list request is in flight, so callers read a
     * settled list.
     */
    private static TripPlanCollectActivity collect(long plan) throws Exception {
        TripPlanInfoActivity info = info(plan);
        info.findViewById(R.id.guide_collec_info_item).performClick();
        TripPlanCollectActivity collect = next(info, TripPlanCollectActivity.class);
        Wait.until(() -> !collect.firstLoad && collect.listRequest == null);
        return collect;
    }

    @Test
    public void confirmingAFeeRecordsItAndShowsItReceived() throws Exception {
        TripPlanCollectActivity collect = collect(101);
        ListView list = (ListView) collect.findViewById(R.id.tripplan_collect_list);
        // Plan 101 gives two rows: row 0 is the group header with its name and tab-joined contact,
        // and row 1 is its single fee.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("第一组", text(row(list, 0), R.id.collect_member_group_name));
        assertEquals("张三\t13900000001", text(row(list, 0), R.id.collect_member_group_contact));
        assertEquals("团款", text(row(list, 1), R.id.collect_title));
        assertEquals("2,000.00", text(collect, R.id.tripplan_collect_total_need));
        assertEquals("0.00", text(collect, R.id.tripplan_collect_total_received));

        row(list, 1).findViewById(R.id.collect_confirm_btn).performClick();
        answer(R.id.dialog_yes);
        // Confirmation goes through the server asynchronously, so the received total is polled
        // rather than read at once.
        Wait.until(() -> "2,000.00".equals(text(collect, R.id.tripplan_collect_total_received)));
        View fee = row(list, 1);
        assertEquals(View.GONE, fee.findViewById(R.id.collect_confirm_btn).getVisibility());
        // The time written into the store's first collection entry must be the same one the fee
        // row now shows.
        String time = plan(101).getAsJsonArray("collects").get(0).getAsJsonObject().getAsJsonArray("customerOrderCollectList")
                .get(0).getAsJsonObject().get("guideRealReimbTime").getAsString();
        assertFalse(time.isEmpty());
        assertEquals(time, text(fee, R.id.collect_time));

        // The group row's log button opens a list with one entry, whose text begins with the
        // confirmed fee's title.
        row(list, 0).findViewById(R.id.collect_logbtn).performClick();
        OperationLogActivity log = next(collect, OperationLogActivity.class);
        ListView logs = (ListView) log.findViewById(R.id.operation_log_lisview);
        Wait.until(() -> logs.getAdapter().getCount() == 1);
        assertTrue(text(row(logs, 0), R.id.operation_log_content).startsWith("导游已收 团款"));
    }

    @Test
    public void aPlanWithoutCollectionsShowsAnEmptyList() throws Exception {
        TripPlanCollectActivity collect = collect(102);
        assertEquals(0, ((ListView) collect.findViewById(R.id.tripplan_collect_list)).getAdapter().getCount());
        assertEquals("0.00", text(collect, R.id.tripplan_collect_total_need));
    }
}
