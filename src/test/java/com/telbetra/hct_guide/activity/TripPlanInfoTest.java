/*
 * Robolectric tests for the plan info screen of plans 101 and 102: the figures and labels it
 * shows, the agency config it loads, the status button and its confirmations, and changing the
 * start date. They also cover the guide, tourist and bus lists, the plan sheet page, and closing
 * once the plan's guideId is changed. Tests that change stored data edit plan(...) before info
 * opens the screen, or in the last test broadcast a refresh afterwards. Each button press that
 * goes to the server is followed by a wait on the label that should result.
 */
package com.telbetra.hct_guide.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.net.URL;
import java.util.Scanner;

import static com.telbetra.hct_guide.activity.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TripPlanInfoTest {

    @Test
    public void infoShowsTheRunningPlanWithItsSumsAndAgencyConfig() throws Exception {
        TripPlanInfoActivity info = info(101);
        assertEquals("杭州三日游", text(info, R.id.trip_info_product_name));
        assertEquals("HZ-101", text(info, R.id.trip_info_plan_number));
        assertEquals("5大1小", text(info, R.id.trip_info_peple_count));
        assertEquals("刘计调  13600000001", text(info, R.id.trip_info_dutyOp));
        assertEquals("陈师傅\t浙A12345", text(info, R.id.bus_item));
        assertEquals("提交报账", text(info, R.id.plan_status_btn));
        assertEquals("2,000.00", text(info, R.id.guide_collec_item_total));
        assertEquals("(0.00)", text(info, R.id.guide_collec_item_received));
        // Pay 585.00 and income 910.00 are the same figures the statistics screen shows as its
        // group totals for this plan.
        assertEquals("585.00", text(info, R.id.guide_pay_item_total));
        assertEquals("910.00", text(info, R.id.guide_income_item));
        assertEquals("-285.00", text(info, R.id.guide_travelagency_pay_item));
        // The config comes from a separate request, so the flag is read only after it completes.
        // Plan 101's agency has the price-hiding flag at 0, while plan 102's has it at 1.
        Wait.until(() -> !info.travelAgencyFirstLoad && info.travelAgencyConfigRequest == null);
        assertEquals(0, info.app.travelAgencyConfig.getGuideAppHidePriceInfo());
    }

    @Test
    public void infoShowsTheFuturePlanAndConfirmsItsOrderThroughHome() throws Exception {
        TripPlanInfoActivity info = info(102);
        assertEquals("云南环线六日", text(info, R.id.trip_info_product_name));
        assertEquals("2大0小", text(info, R.id.trip_info_peple_count));
        assertEquals("1,200.00", text(info, R.id.guide_income_item));
        assertEquals("0.00", text(info, R.id.guide_collec_item_total));
        Wait.until(() -> !info.travelAgencyFirstLoad && info.travelAgencyConfigRequest == null);
        assertEquals(1, info.app.travelAgencyConfig.getGuideAppHidePriceInfo());

        // For plan 102 the button confirms the order. After yes it turns into the
        // reimbursement-submit button and the stored reimbStatus becomes confirm.
        info.findViewById(R.id.plan_status_btn).performClick();
        answer(R.id.dialog_yes);
        Wait.until(() -> "提交报账".equals(text(info, R.id.plan_status_btn)));
        assertEquals("confirm", plan(102).get("reimbStatus").getAsString());
    }

    @Test
    public void aReturnedReimbursementShowsTheBackNoteAndIsSubmittedAgain() throws Exception {
        // With reimbStatus back the screen shows the back note and offers submission again.
        // Submitting hides the note and stores submit.
        plan(101).addProperty("reimbStatus", "back");
        TripPlanInfoActivity info = info(101);
        assertEquals(View.VISIBLE, info.findViewById(R.id.plan_status_back).getVisibility());
        assertEquals("提交报账", text(info, R.id.plan_status_btn));
        info.findViewById(R.id.plan_status_btn).performClick();
        answer(R.id.dialog_yes);
        Wait.until(() -> "待审核".equals(text(info, R.id.plan_status_btn)));
        assertEquals(View.GONE, info.findViewById(R.id.plan_status_back).getVisibility());
        assertEquals("submit", plan(101).get("reimbStatus").getAsString());
    }

    @Test
    public void pickingAStartDateChangesThePlanAndWritesTheLog() throws Exception {
        TripPlanInfoActivity info = info(102);
        info.findViewById(R.id.trip_info_startDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 0 is January and the date is shown and
        // stored as 2030-01-05.
        picker.updateDate(2030, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> "2030-01-05".equals(text(info, R.id.trip_info_startDate)));
        assertEquals("2030-01-05", plan(102).get("startPlanDate").getAsString());

        info.findViewById(R.id.rightTextViewTwo).performClick();
        OperationLogActivity log = next(info, OperationLogActivity.class);
        ListView logs = (ListView) log.findViewById(R.id.operation_log_lisview);
        Wait.until(() -> logs.getAdapter().getCount() > 0);
        // The newest log entry is expected at row 0, and it must record the date change.
        assertTrue(text(row(logs, 0), R.id.operation_log_content).startsWith("修改团期 2030-01-05"));
    }

    @Test
    public void guidesTouristsAndBusesOfThePlan() throws Exception {
        TripPlanInfoActivity info = info(101);
        info.findViewById(R.id.guide_info_item).performClick();
        ListView guides = (ListView) next(info, TripPlanInfoGuideListActivity.class).findViewById(R.id.tripplan_guide_list);
        Wait.until(() -> guides.getAdapter().getCount() == 1);
        assertEquals("王导", text(row(guides, 0), R.id.tripguide_name));

        info.findViewById(R.id.tourists_info_item).performClick();
        ListView tourists = (ListView) next(info, TripPlanInfoTouristsListActivity.class).findViewById(R.id.tripplan_tourists_list);
        // Group header rows and tourist rows share one list. Group one's header is row 0 and its
        // four people (3 adults, 1 child) fill rows 1 to 4. Group two's header is row 5, and rows
        // 6 and 7 follow it, 8 rows in all.
        Wait.until(() -> tourists.getAdapter().getCount() == 8);
        assertEquals("第一组", text(row(tourists, 0), R.id.tourists_group_name));
        assertEquals("3大1小", text(row(tourists, 0), R.id.tourists_group_peple_count));
        assertEquals("T-501", text(row(tourists, 0), R.id.tourists_group_order_number));
        assertEquals("张三", text(row(tourists, 1), R.id.tourists_name));
        assertEquals("第二组", text(row(tourists, 5), R.id.tourists_group_name));
        assertEquals("赵六", text(row(tourists, 7), R.id.tourists_name));

        info.findViewById(R.id.bus_info_item).performClick();
        ListView buses = (ListView) next(info, TripPlanInfoTripBusListActivity.class).findViewById(R.id.tripplan_bus_list);
        Wait.until(() -> buses.getAdapter().getCount() == 1);
        assertEquals("陈师傅", text(row(buses, 0), R.id.tripbus_driver_name));
        assertEquals("浙A12345", text(row(buses, 0), R.id.tripbus_bus_licence_number));
    }

    @Test
    public void planSheetIsServedForThePlan() throws Exception {
        TripPlanInfoActivity info = info(101);
        info.findViewById(R.id.rightTextViewOne).performClick();
        Intent sheet = shadowOf(info).getNextStartedActivity();
        assertEquals(LoadWebActivity.class.getName(), sheet.getComponent().getClassName());
        // URI.toASCIIString percent-encodes any non-ASCII characters in the url extra so URL can
        // open it, and the \A delimiter makes Scanner return the whole page as one token.
        String page = new Scanner(new URL(new URI(sheet.getStringExtra("url")).toASCIIString()).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("王导") && page.contains("HZ-101") && page.contains("古城 购物"));
    }

    @Test
    public void aPlanTheServerDoesNotKnowClosesTheScreen() throws Exception {
        TripPlanInfoActivity info = info(101);
        // Giving plan 101 another guideId after the screen opened and then sending the refresh
        // broadcast makes the reload miss the plan, after which the screen must finish.
        plan(101).addProperty("guideId", 2);
        info.sendBroadcast(new Intent("REFRESH_TRIPPLAN_INFO"));
        Wait.until(info::isFinishing);
    }
}
