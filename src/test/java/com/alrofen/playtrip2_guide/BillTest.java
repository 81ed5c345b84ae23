/*
 * Robolectric tests of the bill form a guide fills for each arrangement of trip 101. Each test
 * edits arrangements in the stub server's store and opens the trip's finance tab. From there it
 * opens an arrangement's statement and then the bill form through billForm. After filling amounts,
 * it checks the stored fields and the statement shown again. billForm uses whichever of the
 * statement's two buttons is shown. Other tests cover choosing a restaurant, a remark and a
 * receipt photo, and the input checks that keep the form open. Trip 103 is opened as one whose
 * statement has neither button active.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.alrofen.playtrip2_guide.FinanceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BillTest {

    /** Opens the arrangement's statement from the finance tab and its bill form from there. */
    private static ScheduleArrangeEditActivity billForm(ListView tab, String row) {
        Activity statement = open(tab, row);
        android.view.View add = statement.findViewById(R.id.plan_statement_bt);
        (add.isShown() ? add : statement.findViewById(R.id.edit_bt)).performClick();
        return next(statement);
    }

    @Test
    public void aBillOfEachArrangementTypeIsSavedAndShownAgain() throws Exception {
        // Two extra arrangements are copied from existing ones and added to the first plan. One is
        // a ticket with type transportCompany and ticketType 3. The other is titled, has
        // createGuideId 0, and an empty reimbursement time.
        JsonObject ticket = arrange(101, 1005).deepCopy();
        ticket.addProperty("id", 1010);
        ticket.addProperty("type", "transportCompany");
        ticket.addProperty("ticketType", 3);
        ticket.addProperty("name", "铁路客运");
        JsonObject planned = arrange(101, 1008).deepCopy();
        planned.addProperty("id", 1011);
        planned.addProperty("title", "接站牌");
        planned.addProperty("createGuideId", 0);
        planned.addProperty("guideRealReimbTime", "");
        TestApp.server.store().getAsJsonArray("plans").get(0).getAsJsonObject().getAsJsonArray("arranges").add(ticket);
        TestApp.server.store().getAsJsonArray("plans").get(0).getAsJsonObject().getAsJsonArray("arranges").add(planned);
        ListView tab = financeTab(101);
        // rows[i] is the finance tab text of arrangement ids[i]; the two arrays must stay in step.
        String[] rows = {"住宿  湖景酒店", "餐饮  老街餐厅", "购物  丝绸店", "自费  夜游", "景点  古城景区", "票务  铁路客运", "其他  接站牌", "旅游车  顺风车队"};
        long[] ids = {1001, 1002, 1003, 1004, 1005, 1010, 1011, 1006};
        for (int i = 0; i < rows.length; i++) {
            ScheduleArrangeEditActivity edit = billForm(tab, rows[i]);
            // The title is the row's first two characters plus "报账", widened for the bus: "旅游车
            // 顺风车队" gives "旅游", which becomes "旅游车报账", while "住宿  湖景酒店" gives "住宿报账".
            assertEquals(rows[i].substring(0, 2).replace("旅游", "旅游车") + "报账", ((TextView) edit.findViewById(R.id.title)).getText().toString());
            ((EditText) edit.findViewById(i == 2 ? R.id.edit_total_money : R.id.edit_guide_pay)).setText("150");
            ((EditText) edit.findViewById(R.id.edit_count)).setText("2");
            tap(edit.getWindow().getDecorView(), "保存");
            Wait.until(edit::isFinishing);
            JsonObject stored = arrange(101, ids[i]);
            assertEquals(150, stored.get(i == 2 ? "consumeMoney" : "guideRealReimbMoney").getAsDouble(), 0);
            // Expected realCount is 1 for the bus at i == 7, 0 for shopping, and 2 for the rest; a
            // missing field counts as 0.
            assertEquals(i == 7 ? 1 : i == 2 ? 0 : 2, stored.has("realCount") ? stored.get("realCount").getAsDouble() : 0, 0);
        }
        // the tab reloads the trip's arrangements: the statement shows the bill as stored
        String time = arrange(101, 1001).get("guideRealReimbTime").getAsString();
        // The time is read from the store, since the save sets it; the statement must then show
        // that bill with its unit price, count and totals.
        Wait.until(() -> shown(open(tab, "住宿  湖景酒店")).contains("|湖景酒店|" + time + "|编辑|||标间/2.0间|单价|200.00|数量|2|合计|400.00|优惠0.00元|·|导游现付|150.00|已付0.00元（现金）|"));
    }

    @Test
    public void aBillWithAChosenRestaurantARemarkAndAReceiptPhoto() throws Exception {
        JsonObject restaurant = arrange(101, 1002);
        // With no resource id and an empty name, the statement shows "自选" and the form asks for a
        // restaurant.
        restaurant.addProperty("resourceId", 0);
        restaurant.addProperty("name", "");
        // The landline has a leading zero, which must survive to the statement.
        TestApp.server.store().getAsJsonObject("resources").getAsJsonArray("restaurant").get(0).getAsJsonObject().addProperty("mobile", "0571-87654321");
        ListView tab = financeTab(101);
        Activity statement = open(tab, "餐饮  ");
        assertTrue(shown(statement).startsWith("返回|餐饮|自选|"));
        statement.findViewById(R.id.plan_statement_bt).performClick();
        ScheduleArrangeEditActivity edit = next(statement);
        edit.findViewById(R.id.selectRestaurant).performClick();
        Activity select = next(edit);
        tap(select.getWindow().getDecorView(), "老街餐厅");
        select.findViewById(R.id.save).performClick();
        back(select, edit);
        edit.findViewById(R.id.edit_tips_text).performClick();
        EditTextActivity remark = next(edit);
        ((EditText) remark.findViewById(R.id.edit)).setText("多一桌");
        remark.clickSave(null);
        back(remark, edit);
        takePhoto(edit, (GridView) edit.findViewById(R.id.edit_statements));
        // Waits until the taken photo is listed in the form before saving.
        Wait.until(() -> edit.imagePaths.size() == 1);
        tap(edit.getWindow().getDecorView(), "保存");
        Wait.until(edit::isFinishing);
        back(edit, statement); // the chosen restaurant's landline keeps its leading zero
        assertTrue(shown(statement).contains("0571-87654321"));
        JsonObject stored = arrange(101, 1002);
        // The stored arrangement carries the chosen restaurant's name and id 21, the remark, and
        // the photo's path.
        assertEquals("老街餐厅|21|多一桌|" + edit.imagePaths.get(0), stored.get("name").getAsString() + "|" + stored.get("resourceId").getAsString()
                + "|" + stored.get("guideRealReimbRemark").getAsString() + "|" + stored.get("guideRealReimbImage").getAsString());
        // The finance tab row changes to the chosen restaurant once the tab reloads.
        Wait.until(() -> rows(tab).contains("餐饮  老街餐厅"));
    }

    @Test
    public void aLoneDotInTheSelfPayFormIsKeptOnFocusAndRefusedAsAnAmount() throws Exception {
        ScheduleArrangeEditActivity edit = billForm(financeTab(101), "自费  夜游");
        EditText count = (EditText) edit.findViewById(R.id.edit_count);
        EditText collected = (EditText) edit.findViewById(R.id.edit_actual_collection);
        // A lone "." is typed in both fields, and focus moves away and back; both fields must
        // still hold ".".
        count.requestFocus();
        count.setText(".");
        collected.requestFocus();
        collected.setText(".");
        count.requestFocus();
        collected.requestFocus();
        assertEquals(". .", count.getText() + " " + collected.getText());
        count.setText("2");
        ((EditText) edit.findViewById(R.id.edit_guide_pay)).setText("150");
        tap(edit.getWindow().getDecorView(), "保存");
        // With "." as the collected amount, saving shows a toast and the form stays open.
        assertEquals("请输入正确金额", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aWrongCountOrNoChosenRestaurantSendsNothingAndASubmittedTripHasNoBillButton() throws Exception {
        arrange(101, 1002).addProperty("resourceId", 0);
        arrange(101, 1002).addProperty("name", "");
        ListView tab = financeTab(101);
        ScheduleArrangeEditActivity edit = billForm(tab, "餐饮  ");
        tap(edit.getWindow().getDecorView(), "保存");
        // Without a chosen restaurant, saving stops at a toast.
        assertEquals("请选择餐厅", ShadowToast.getTextOfLatestToast());
        edit = billForm(tab, "住宿  湖景酒店");
        ((EditText) edit.findViewById(R.id.edit_count)).setText("两间");
        tap(edit.getWindow().getDecorView(), "保存");
        assertEquals("请输入正确数量", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // The empty reimbursement time shows that neither refused form reached the server.
        assertEquals("", arrange(101, 1001).get("guideRealReimbTime").getAsString());

        // Trip 103's statement hides the add button and gives the edit button no click listener.
        Activity submitted = open(financeTab(103), "住宿  湖景酒店");
        assertFalse(submitted.findViewById(R.id.plan_statement_bt).isShown());
        assertFalse(submitted.findViewById(R.id.edit_bt).hasOnClickListeners());
    }
}
