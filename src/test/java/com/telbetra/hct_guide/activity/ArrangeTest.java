/*
 * Edits existing arrangements of plan 101 on the edit screen. The cases cover booking a hotel for
 * a customer order, adding and deleting shop goods, picking a sign number and scenic rebates. They
 * also cover hidden price rows, the itinerary date rule, and saving a batch of one resource's
 * records. Rows are opened from a day screen with openRow by arrangement class. Results are
 * checked both on screen and in the stub server's stored arrangement, looked up by plan and
 * arrangement id.
 */
package com.telbetra.hct_guide.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.TestApp;
import com.alrofen.playtrip2_guide.Wait;
import com.google.gson.JsonObject;
import com.telbetra.hct_guide.bean.arrange.HotelArrange;
import com.telbetra.hct_guide.bean.arrange.ScenicArrange;
import com.telbetra.hct_guide.bean.arrange.ShopArrange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static com.telbetra.hct_guide.activity.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArrangeTest {

    static void save(TripPlanArrangeActivity screen) {
        screen.findViewById(R.id.arrange_detail_savebtn).performClick();
        // Finishing means the save reply has come back.
        Wait.until(screen::isFinishing);
    }

    @Test
    public void hotelIsBookedWithCustomerOrderAndReloadsWithItsLog() throws Exception {
        TripPlanScheduleArrangeActivity day = openDay(0);
        TripPlanArrangeActivity screen = openRow(day, HotelArrange.class);
        click(field(screen, "客人小团号"));
        // Dictionary row 1 is customer order 501 (T-501).
        pick(screen, SysDictionaryActivity.class, 1);
        field(screen, "数量").setText("4");
        // The cash amount is read only after both the price and availability requests have
        // cleared, so it reflects the new count.
        Wait.until(() -> screen.priceRequest == null && screen.availabilityRequest == null);
        // 1600.0 for 4 rooms gives a unit price of 400.
        assertEquals("1600.0", field(screen, "现付金额").getText().toString());
        save(screen);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        JsonObject hotel = arrange(101, 1001);
        assertEquals("4 1600.0 501", hotel.get("count") + " " + hotel.get("guideRealReimbMoney") + " " + hotel.get("customerOrderId"));
        ListView list = (ListView) day.findViewById(R.id.schedule_detail_list);
        // The day list must reload until row 2 carries the new count before its text is read.
        Wait.until(() -> ((HotelArrange) list.getAdapter().getItem(2)).getCount() == 4);
        View row = list.getAdapter().getView(2, null, list);
        // The list shows the amount with a thousands separator and two decimals.
        assertEquals("客人小团号：T-501 1,600.00 修改", text(row, R.id.rowData1) + " " + text(row, R.id.payValue) + " " + text(row, R.id.editBtn));

        // Reopening the same row shows the saved order and count.
        TripPlanArrangeActivity again = openRow(day, HotelArrange.class);
        assertEquals("T-501 4.0", field(again, "客人小团号").getText() + " " + field(again, "数量").getText());
        again.findViewById(R.id.log_btn).performClick();
        OperationLogActivity log = next(again, OperationLogActivity.class);
        ListView logs = (ListView) log.findViewById(R.id.operation_log_lisview);
        // The save wrote one operation log entry, with the resource and the amount.
        Wait.until(() -> logs.getAdapter().getCount() == 1);
        assertEquals("导游报账 湖景酒店 1600.0", text(logs.getAdapter().getView(0, null, logs), R.id.operation_log_content));
    }

    @Test
    public void shopGoodsAreAddedWithRebatesAndDeletedAfterConfirming() throws Exception {
        TripPlanScheduleArrangeActivity day = openDay(1);
        TripPlanArrangeActivity screen = openRow(day, ShopArrange.class);
        // The new goods row is index 1; index 0 is the stored one.
        screen.findViewById(R.id.goods_add_btn).performClick();
        views(screen, R.id.arrange_shop_goods_name_select).get(1).performClick();
        pick(screen, SysDictionaryActivity.class, 1);
        fields(screen, "打单").get(1).setText("1000");
        // The driver rebate 10.0 is 1% of the 1000 order.
        Wait.until(() -> fields(screen, "司机佣金现付").get(1).getText().toString().equals("10.0"));

        views(screen, R.id.arrange_shop_goods_deletebtn).get(0).performClick();
        // Deleting asks for confirmation; answer taps yes and returns the dialog's message.
        assertEquals("确定删除这个商品记账？", answer(R.id.dialog_yes));
        // Confirming deletes the stored goods on the server at once, before any save.
        Wait.until(() -> arrange(101, 1003).getAsJsonArray("shopGoodsOrderList").size() == 0);
        // the screen drops the row on the server's reply, before it is saved
        Wait.until(() -> views(screen, R.id.arrange_shop_goods_deletebtn).size() == 1);
        save(screen);

        JsonObject goods = arrange(101, 1003).getAsJsonArray("shopGoodsOrderList").get(0).getAsJsonObject();
        // What remains stored is the goods row added here.
        assertEquals("\"茶叶\" 1000 10.0", goods.get("goods") + " " + goods.get("buyMoney") + " " + goods.get("driverRebate"));
        ListView list = (ListView) day.findViewById(R.id.schedule_detail_list);
        // The list shows the goods and amount joined by a non-breaking space, with the yuan sign
        // and thousands separator.
        Wait.until(() -> text(list.getAdapter().getView(2, null, list), R.id.name).equals("茶叶\u00a0￥1,000.00"));
    }

    @Test
    public void aGoodsRemarkStaysWhenAnotherGoodsRowIsAdded() throws Exception {
        TripPlanArrangeActivity screen = openRow(openDay(1), ShopArrange.class);
        // Row 0 is the stored goods row, already on screen when the editor opens.
        fields(screen, "商品备注").get(0).setText("送到酒店");
        screen.findViewById(R.id.goods_add_btn).performClick();
        assertEquals("送到酒店", fields(screen, "商品备注").get(0).getText().toString());
    }

    @Test
    public void signedBillTakesANumberFromThePlansSignSheets() throws Exception {
        TripPlanArrangeActivity screen = openRow(openDay(0), HotelArrange.class);
        // The sign-number field appears only after a signing payment method is chosen.
        assertNull(field(screen, "签单号"));
        click(field(screen, "付款方式"));
        // Payment row 1 is stored as cashType guideSign.
        pick(screen, SysDictionaryActivity.class, 1);
        click(field(screen, "签单号"));
        pick(screen, SysDictionaryActivity.class, 1);
        // The number is picked from the plan's sign sheets.
        assertEquals("QD-0001", field(screen, "签单号").getText().toString());
        save(screen);
        assertEquals("\"guideSign\" \"QD-0001\"", arrange(101, 1001).get("cashType") + " " + arrange(101, 1001).get("signNumber"));
    }

    @Test
    public void scenicRebatesComeFromTheContractRate() throws Exception {
        TripPlanArrangeActivity screen = openRow(openDay(1), ScenicArrange.class);
        field(screen, "实收数量").setText("6");
        field(screen, "卖价").setText("100");
        // 6 tickets × 100 = 600.0 collected, for which the rebates are 4.8 for the driver and 2.4
        // for the escort.
        Wait.until(() -> field(screen, "司机佣金现付").getText().toString().equals("4.8"));
        assertEquals("600.0 2.4", field(screen, "实收金额").getText() + " " + field(screen, "全陪佣金现付").getText());
    }

    @Test
    public void priceRowsAreHiddenWhenTheAgencySaysSo() throws Exception {
        // The agency flag is set in the store before the screens open, so they load it.
        TestApp.server.store().getAsJsonArray("agencies").get(0).getAsJsonObject().getAsJsonObject("config").addProperty("guideAppHidePriceInfo", 1);
        TripPlanScheduleArrangeActivity day = openDay(0);
        TripPlanArrangeActivity screen = openRow(day, HotelArrange.class);
        assertNull(field(screen, "单价"));
        day.findViewById(R.id.rightImageViewOne).performClick();
        ((ListView) day.addWindow.getContentView().findViewById(R.id.list)).performItemClick(null, 0, 0);
        TripPlanArrangeAddActivity add = next(day, TripPlanArrangeAddActivity.class);
        // The add screen hides the unit price as well as the edit screen.
        assertNull(field(add, "单价"));
    }

    @Test
    public void orderDateMustLieWithinThePlan() throws Exception {
        TripPlanArrangeActivity screen = openRow(openDay(0), HotelArrange.class);
        LocalDate today = LocalDate.now();
        // Five days ahead falls outside the plan and is refused; one day ahead is then accepted.
        // The last toast is still the refusal, and the field holds the accepted date.
        for (LocalDate date : new LocalDate[] {today.plusDays(5), today.plusDays(1)}) {
            click(field(screen, "行程日期"));
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("行程日期必须在团期内", ShadowToast.getTextOfLatestToast());
        assertEquals(today.plusDays(1).toString(), field(screen, "行程日期").getText().toString());
    }

    @Test
    public void batchOfAResourceGroupReportsEachResult() throws Exception {
        // A copy with id 1011 gives the hotel two records, so it forms a group for the batch
        // button.
        JsonObject copy = arrange(101, 1001).deepCopy();
        copy.addProperty("id", 1011);
        plan(101).getAsJsonArray("arranges").add(copy);
        TripPlanScheduleArrangeActivity day = openDay(0);
        ListView list = (ListView) day.findViewById(R.id.schedule_detail_list);
        // The batch button of row 0 lists the resource groups in a dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.batchRecordBtn).performClick();
        ListView groups = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.resource_list);
        assertEquals("湖景酒店", text(groups.getAdapter().getView(0, null, groups), R.id.name));
        groups.performItemClick(null, 0, 0);
        TripPlanArrangeActivity screen = next(day, TripPlanArrangeActivity.class);
        // The edit screen opens with both records of the group.
        assertEquals(2, screen.arrangeItems.size());

        // Removing the copy from the store makes the second record's save fail.
        plan(101).getAsJsonArray("arranges").remove(copy);
        screen.findViewById(R.id.arrange_detail_savebtn).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
        // The result dialog lists each record's outcome in order, and the screen finishes even
        // with one failure.
        assertEquals("第1条记账结果：保存成功\n第2条记账结果：记录不存在", answer(R.id.dialog_ok));
        assertEquals(true, screen.isFinishing());
        // The record that saved now has a reimbursement time.
        assertEquals(false, arrange(101, 1001).get("guideRealReimbTime").getAsString().isEmpty());
    }
}
