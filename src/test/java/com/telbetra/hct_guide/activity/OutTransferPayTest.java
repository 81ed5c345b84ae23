/*
 * Walks from plan info through the schedule to the out-transfer payment screen. It checks that
 * screen's rows and totals, payment confirmation, the stored record and the operation log against
 * the test server.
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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OutTransferPayTest {

    /**
     * Two hops, info then schedule, lead here. The wait holds until the first load has ended and
     * no list request is pending.
     */
    private static TripPlanOutTransferPayActivity pays(long plan) throws Exception {
        TripPlanInfoActivity info = info(plan);
        info.findViewById(R.id.trip_info_view_arrange).performClick();
        TripPlanScheduleActivity schedule = next(info, TripPlanScheduleActivity.class);
        schedule.findViewById(R.id.schedule_outside_pay_layout).performClick();
        TripPlanOutTransferPayActivity pays = next(schedule, TripPlanOutTransferPayActivity.class);
        Wait.until(() -> !pays.firstLoad && pays.listRequest == null);
        return pays;
    }

    @Test
    public void confirmingAPaymentRecordsItAndCountsItPaid() throws Exception {
        TripPlanOutTransferPayActivity pays = pays(101);
        ListView list = (ListView) pays.findViewById(R.id.tripplan_outtransfer_pay_list);
        // Plan 101 yields two rows: row 0 is the customer header, and row 1 is the single transfer
        // fee of 300.00, none of it paid yet.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("赵六", text(row(list, 0), R.id.outtransfer_pay_customer_name));
        assertEquals("转团费", text(row(list, 1), R.id.outtransfer_pay_title));
        assertEquals("300.00", text(pays, R.id.tripplan_outtransfer_pay_total));
        assertEquals("0.00", text(pays, R.id.tripplan_outtransfer_pay_payed));

        row(list, 1).findViewById(R.id.outtransfer_pay_confirm_btn).performClick();
        answer(R.id.dialog_yes);
        // Confirmation is asynchronous, so the paid total is polled until it matches the 300.00
        // total.
        Wait.until(() -> "300.00".equals(text(pays, R.id.tripplan_outtransfer_pay_payed)));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.outtransfer_pay_confirm_btn).getVisibility());
        // The store's first out-transfer entry must now carry a non-empty guide reimbursement
        // time.
        assertTrue(plan(101).getAsJsonArray("outTransfers").get(0).getAsJsonObject().getAsJsonArray("outTransferOrderGuidePayList")
                .get(0).getAsJsonObject().get("guideRealReimbTime").getAsString().length() > 0);

        // The customer row's log button shows one entry, which begins with the paid fee's title.
        row(list, 0).findViewById(R.id.pay_logbtn).performClick();
        OperationLogActivity log = next(pays, OperationLogActivity.class);
        ListView logs = (ListView) log.findViewById(R.id.operation_log_lisview);
        Wait.until(() -> logs.getAdapter().getCount() == 1);
        assertTrue(text(row(logs, 0), R.id.operation_log_content).startsWith("导游已付 转团费"));
    }

    @Test
    public void aPlanWithoutOutTransfersShowsAnEmptyList() throws Exception {
        TripPlanOutTransferPayActivity pays = pays(102);
        assertEquals(0, ((ListView) pays.findViewById(R.id.tripplan_outtransfer_pay_list)).getAdapter().getCount());
        assertEquals("0.00", text(pays, R.id.tripplan_outtransfer_pay_total));
    }
}
