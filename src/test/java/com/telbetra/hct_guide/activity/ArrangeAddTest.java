/*
 * Adds arrangements (hotel, bus, shop and scenic records) through the add screen, checking the
 * money fields it derives and the records the stub server stores. Screens are reached from a day
 * screen's "+" popup or from the plan's bus list. Fields are found by their Chinese labels through
 * field and fields, and resource or dictionary pickers are answered with pick. added() tells the
 * records these tests create from the seeded ones by an id of at least 5000.
 */
package com.telbetra.hct_guide.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.Wait;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static com.telbetra.hct_guide.activity.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArrangeAddTest {

    /** The "+" popup of the day screen, row position (0 hotel ... 6 insurance). */
    static TripPlanArrangeAddActivity openAdd(TripPlanScheduleArrangeActivity day, int position) {
        // rightImageViewOne opens the popup; its list row picks the arrangement type.
        day.findViewById(R.id.rightImageViewOne).performClick();
        ((ListView) day.addWindow.getContentView().findViewById(R.id.list)).performItemClick(null, position, 0);
        return next(day, TripPlanArrangeAddActivity.class);
    }

    static TripPlanScheduleArrangeBusActivity openBusList() throws Exception {
        // Every add test here works on plan 101.
        TripPlanScheduleActivity schedule = openSchedule(101);
        schedule.findViewById(R.id.schedule_bus_layout).performClick();
        return next(schedule, TripPlanScheduleArrangeBusActivity.class);
    }

    static void save(TripPlanArrangeAddActivity screen) {
        // rightTextViewOne saves; waiting for the screen to finish means the save reply has come
        // back.
        screen.findViewById(R.id.rightTextViewOne).performClick();
        Wait.until(screen::isFinishing);
    }

    /** The arrangements of this type the guide added to plan 101. */
    static List<JsonObject> added(String type) {
        List<JsonObject> found = new ArrayList<>();
        // Seeded arrangements have ids below 5000, so only newly created ones match, in stored
        // order.
        for (JsonElement a : plan(101).getAsJsonArray("arranges"))
            if (a.getAsJsonObject().get("type").getAsString().equals(type) && a.getAsJsonObject().get("id").getAsLong() >= 5000)
                found.add(a.getAsJsonObject());
        return found;
    }

    @Test
    public void hotelIsAddedOncePerChosenCustomerOrder() throws Exception {
        TripPlanScheduleArrangeActivity day = openDay(0);
        // Day 0, popup row 0: a hotel.
        TripPlanArrangeAddActivity screen = openAdd(day, 0);
        click(field(screen, "酒店"));
        pick(screen, SelectResourceActivity.class, 0);
        click(field(screen, "房间类型"));
        pick(screen, SysDictionaryActivity.class, 1);
        // The unit price 260 fills in later, once the chosen room type (row 1) is known.
        Wait.until(() -> field(screen, "单价").getText().toString().equals("260"));
        click(field(screen, "客人信息"));
        // The request is peeked, not consumed, so the customer-order result can be handed back
        // under it.
        Intent request = shadowOf(screen).peekNextStartedActivity();
        SelectCustomerOrderActivity orders = next(screen, SelectCustomerOrderActivity.class);
        // Both customer orders must be listed before they are chosen.
        Wait.until(() -> ((ListView) orders.findViewById(R.id.order_list)).getAdapter().getCount() == 2);
        orders.findViewById(R.id.rightTextViewOne).performClick();
        orders.findViewById(R.id.rightTextViewTwo).performClick();
        shadowOf(screen).receiveResult(request, shadowOf(orders).getResultCode(), shadowOf(orders).getResultIntent());
        // Two orders are now chosen, shown as 共2组.
        assertEquals("共2组", field(screen, "客人信息").getText().toString());
        // Only the first order's room count is raised to 3.
        fields(screen, "数量").get(0).setText("3");
        save(screen);

        List<JsonObject> hotels = added("hotel");
        assertEquals(2, hotels.size());
        // One record per order: order 501 with 3 rooms is 3 × 260 = 780.00.
        assertEquals("501 3 780.00 \"大床房\"", hotels.get(0).get("customerOrderId") + " " + hotels.get(0).get("count") + " "
                + hotels.get(0).get("guideRealReimbMoney") + " " + hotels.get(0).get("hotelType"));
        // Order 502 keeps one room: 1 × 260 = 260.00.
        assertEquals("502 1.0 260.00", hotels.get(1).get("customerOrderId") + " " + hotels.get(1).get("count") + " " + hotels.get(1).get("guideRealReimbMoney"));
        ListView list = (ListView) day.findViewById(R.id.schedule_detail_list);
        // The day list reloads to ten rows, and row 4 is the first new hotel.
        Wait.until(() -> list.getAdapter().getCount() == 10);
        View row = list.getAdapter().getView(4, null, list);
        assertEquals("客人小团号：T-501 780.00", text(row, R.id.rowData1) + " " + text(row, R.id.payValue));
    }

    @Test
    public void busIsAddedWithItsDriverAndBus() throws Exception {
        TripPlanScheduleArrangeBusActivity buses = openBusList();
        buses.findViewById(R.id.rightImageViewOne).performClick();
        TripPlanArrangeAddActivity screen = next(buses, TripPlanArrangeAddActivity.class);
        click(field(screen, "车辆公司"));
        pick(screen, SelectResourceActivity.class, 0);
        click(field(screen, "司机"));
        // The second picker row gives the driver, and a second pick of the same row gives the
        // plate.
        pick(screen, SelectResourceActivity.class, 1);
        click(field(screen, "车牌号"));
        pick(screen, SelectResourceActivity.class, 1);
        click(field(screen, "车辆类型"));
        pick(screen, SysDictionaryActivity.class, 1);
        field(screen, "车费").setText("3800");
        // The driver's phone comes with the picked driver, and the fare is copied into the
        // cash-paid amount with two decimals.
        assertEquals("13700000003 3800.00", field(screen, "司机手机").getText() + " " + field(screen, "现付金额").getText());
        save(screen);

        JsonObject bus = added("busCompany").get(0);
        assertEquals("\"吴师傅\" \"浙A54321\" \"45座\" 3800.00", bus.get("driverName") + " " + bus.get("licenceNumber") + " " + bus.get("busType")
                + " " + bus.get("guideRealReimbMoney"));
        ListView list = (ListView) buses.findViewById(R.id.arrange_bus_list);
        // The bus list reloads to four rows, and the new bus is the last.
        Wait.until(() -> list.getAdapter().getCount() == 4);
        assertEquals("司机：吴师傅\t\t13700000003", text(list.getAdapter().getView(3, null, list), R.id.rowData3));
    }

    @Test
    public void shopGoodsGetTheirRebatesFromTheContract() throws Exception {
        // Day 1, popup row 2: a shop.
        TripPlanArrangeAddActivity screen = openAdd(openDay(1), 2);
        click(field(screen, "购物店"));
        pick(screen, SelectResourceActivity.class, 0);
        screen.findViewById(R.id.goods_add_btn).performClick();
        views(screen, R.id.arrange_shop_goods_name_select).get(0).performClick();
        pick(screen, SysDictionaryActivity.class, 1);
        field(screen, "打单").setText("2000");
        // The driver rebate 20.00 is 1% of the 2000 order, filled in after the goods type is
        // chosen.
        Wait.until(() -> field(screen, "司机佣金现付").getText().toString().equals("20.00"));
        field(screen, "进店人数").setText("4");
        save(screen);
        JsonObject goods = added("shop").get(0).getAsJsonArray("shopGoodsOrderList").get(0).getAsJsonObject();
        assertEquals("\"茶叶\" 2000 20.00", goods.get("goods") + " " + goods.get("buyMoney") + " " + goods.get("driverRebate"));
    }

    @Test
    public void aGoodsRemarkStaysWhenAnotherGoodsRowIsAdded() throws Exception {
        TripPlanArrangeAddActivity screen = openAdd(openDay(1), 2);
        click(field(screen, "购物店"));
        pick(screen, SelectResourceActivity.class, 0);
        screen.findViewById(R.id.goods_add_btn).performClick();
        // The remark typed in the first goods row must survive the list being redrawn when a
        // second row is added.
        field(screen, "商品备注").setText("送到酒店");
        screen.findViewById(R.id.goods_add_btn).performClick();
        assertEquals("送到酒店", fields(screen, "商品备注").get(0).getText().toString());
    }

    @Test
    public void aLoneMinusInTheFareCountsAsNothing() throws Exception {
        TripPlanScheduleArrangeBusActivity buses = openBusList();
        buses.findViewById(R.id.rightImageViewOne).performClick();
        TripPlanArrangeAddActivity screen = next(buses, TripPlanArrangeAddActivity.class);
        field(screen, "车费").setText("-");
        // A fare of just "-" is read as zero rather than failing to parse.
        assertEquals("0.00", field(screen, "现付金额").getText().toString());
    }

    @Test
    public void scenicRebatesFollowTheContractRate() throws Exception {
        // Day 1, popup row 4: a scenic spot.
        TripPlanArrangeAddActivity screen = openAdd(openDay(1), 4);
        click(field(screen, "景区"));
        pick(screen, SelectResourceActivity.class, 0);
        click(field(screen, "门票类别"));
        pick(screen, SysDictionaryActivity.class, 0);
        // The base price 60 arrives with ticket type row 0.
        Wait.until(() -> field(screen, "底价").getText().toString().equals("60"));
        field(screen, "卖价").setText("100");
        field(screen, "实收数量").setText("6");
        // Sell price 100 × 6 tickets = 600.00 collected, for which the rebates come out at 4.80
        // for the driver and 2.40 for the escort.
        Wait.until(() -> field(screen, "司机佣金现付").getText().toString().equals("4.80"));
        assertEquals("600.00 2.40", field(screen, "实收金额").getText() + " " + field(screen, "全陪佣金现付").getText());
    }

    @Test
    public void useMustNotEndBeforeItStarts() throws Exception {
        TripPlanScheduleArrangeBusActivity buses = openBusList();
        buses.findViewById(R.id.rightImageViewOne).performClick();
        TripPlanArrangeAddActivity screen = next(buses, TripPlanArrangeAddActivity.class);
        String end = field(screen, "用车结束日期").getText().toString();
        // The day before the start date is the earliest refused end date.
        LocalDate before = LocalDate.parse(field(screen, "用车开始日期").getText().toString()).minusDays(1);
        click(field(screen, "用车结束日期"));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months run 0 to 11, hence the minus one.
        dialog.updateDate(before.getYear(), before.getMonthValue() - 1, before.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        // The refused date leaves the end field as it was.
        assertEquals(end, field(screen, "用车结束日期").getText().toString());
    }
}
