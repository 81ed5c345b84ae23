/*
 * Exercises the other-income form, which records either an extra income or an extra expense on a
 * trip's finance tab. Tests open the form from the tab by its add row or an existing row, fill its
 * four fields with fill, save, and then read the matching arrange from the server's stored plan
 * with stored. The checks cover the default day, a picked day, a photo attachment, edits that
 * recompute the total, a lone decimal point surviving focus changes, and refusals for a missing
 * title, a non-numeric price and a trip already submitted.
 */
package com.alrofen.playtrip2_guide;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.alrofen.playtrip2_guide.FinanceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class OtherIncomeTest {

    /**
     * Sets title, price, count and remark in that order; an empty string leaves a field blank, as
     * the expense test does for price, count and remark.
     */
    private static void fill(OtherIncomeActivtiy form, String title, String price, String count, String remark) {
        ((EditText) form.findViewById(R.id.other_income_title)).setText(title);
        ((EditText) form.findViewById(R.id.other_income_price)).setText(price);
        ((EditText) form.findViewById(R.id.other_income_number)).setText(count);
        ((EditText) form.findViewById(R.id.other_income_remake)).setText(remark);
    }

    private static JsonObject stored(String title) {
        // An arrange with no title is compared as null and never matches; the first with an equal
        // title is returned, or null when none has it.
        for (JsonElement a : TestApp.server.store().getAsJsonArray("plans").get(0).getAsJsonObject().getAsJsonArray("arranges"))
            if (title.equals(a.getAsJsonObject().get("title") == null ? null : a.getAsJsonObject().get("title").getAsString())) return a.getAsJsonObject();
        return null;
    }

    @Test
    public void otherIncomeWithAPhotoIsAddedAndEdited() throws Exception {
        ListView tab = financeTab(101);
        OtherIncomeActivtiy form = (OtherIncomeActivtiy) open(tab, "添加其它收入");
        // a new item falls on today, the trip's second day
        assertEquals("其它收入|" + day(0), text(form, R.id.title) + "|" + text(form, R.id.day));
        fill(form, "小费", "50", "2", "司机代收");
        takePhoto(form, (GridView) form.findViewById(R.id.edit_statements));
        Wait.until(() -> form.imagePaths.size() == 1);
        form.findViewById(R.id.other_income_save).performClick();
        Wait.until(form::isFinishing);
        JsonObject income = stored("小费");
        // Price 50 times count 2 gives guideRealReimbMoney 100.0; price and count are stored as
        // given, along with the remark, the photo path and today's date.
        assertEquals("otherIncome 50 2 100.0 司机代收 " + form.imagePaths.get(0) + " " + day(0), income.get("type").getAsString() + " "
                + income.get("price") + " " + income.get("count") + " " + income.get("guideRealReimbMoney") + " "
                + income.get("guideRealReimbRemark").getAsString() + " " + income.get("guideRealReimbImage").getAsString() + " "
                + income.get("orderDate").getAsString());

        // The new item's tab row is the income label, two spaces and the title, followed by a bar.
        Wait.until(() -> rows(tab).contains("其它收入  小费|"));
        OtherIncomeActivtiy edit = (OtherIncomeActivtiy) open(tab, "其它收入  小费");
        // Reopened, price and count come back as doubles, 50.0 and 2.0, and the one photo is still
        // attached.
        assertEquals("小费|50.0|2.0|司机代收|1", text(edit, R.id.other_income_title) + "|" + text(edit, R.id.other_income_price) + "|"
                + text(edit, R.id.other_income_number) + "|" + text(edit, R.id.other_income_remake) + "|" + edit.imagePaths.size());
        ((EditText) edit.findViewById(R.id.other_income_price)).setText("60");
        edit.findViewById(R.id.other_income_save).performClick();
        Wait.until(edit::isFinishing);
        // Changing only the price to 60 recomputes the total from the stored count: 60 × 2 =
        // 120.0.
        assertEquals("60 120.0", stored("小费").get("price") + " " + stored("小费").get("guideRealReimbMoney"));
    }

    @Test
    public void anExpenseIsAddedOnTheChosenDayAndEdited() throws Exception {
        ListView tab = financeTab(101);
        OtherIncomeActivtiy form = (OtherIncomeActivtiy) open(tab, "添加其它支出");
        form.findViewById(R.id.day).performClick();
        // The day picker is a popup list, and its item 0 is expected to be the day before today,
        // day(-1).
        ListView days = (ListView) form.dayPopup.getContentView().findViewById(R.id.list);
        days.performItemClick(days.getAdapter().getView(0, null, days), 0, 0);
        fill(form, "停车费", "", "", "");
        form.findViewById(R.id.other_income_save).performClick();
        Wait.until(form::isFinishing);
        // With the price left empty the expense is stored as otherPay with price 0.
        assertEquals("otherPay 0 " + day(-1), stored("停车费").get("type").getAsString() + " " + stored("停车费").get("price") + " "
                + stored("停车费").get("orderDate").getAsString());
        Wait.until(() -> rows(tab).contains("其他  停车费|"));
        OtherIncomeActivtiy edit = (OtherIncomeActivtiy) open(tab, "其他  停车费");
        // Reopening the expense shows the expense title and the day picked earlier.
        assertEquals("其它支出|" + day(-1) + "|停车费", text(edit, R.id.title) + "|" + text(edit, R.id.day) + "|" + text(edit, R.id.other_income_title));
        fill(edit, "停车费", "15", "2", "");
        edit.findViewById(R.id.other_income_save).performClick();
        Wait.until(edit::isFinishing);
        // Price 15 and count 2 now give 15 × 2 = 30.0.
        assertEquals("15 30.0", stored("停车费").get("price") + " " + stored("停车费").get("guideRealReimbMoney"));
    }

    @Test
    public void aLoneDotInPriceOrCountOutlivesLeavingAndFocusingItAgain() throws Exception {
        OtherIncomeActivtiy form = (OtherIncomeActivtiy) open(financeTab(101), "添加其它收入");
        EditText price = (EditText) form.findViewById(R.id.other_income_price);
        EditText count = (EditText) form.findViewById(R.id.other_income_number);
        // Each field is focused before being set and focus then moves away and back, so focus
        // handling runs on both; the lone dots must stay as typed.
        price.requestFocus();
        price.setText(".");
        count.requestFocus();
        count.setText(".");
        price.requestFocus();
        count.requestFocus();
        assertEquals(". .", price.getText() + " " + count.getText());
    }

    @Test
    public void aTitleIsRequiredAndASubmittedTripTakesNoChange() throws Exception {
        OtherIncomeActivtiy form = (OtherIncomeActivtiy) open(financeTab(101), "添加其它收入");
        fill(form, "", "abc", "1", "");
        form.findViewById(R.id.other_income_save).performClick();
        // An empty title is refused first even though the price is also invalid; with a title, the
        // non-numeric price is refused next.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        fill(form, "小费", "abc", "1", "");
        form.findViewById(R.id.other_income_save).performClick();
        assertEquals("请输入正确金额", ShadowToast.getTextOfLatestToast());
        // Trip 103 is already submitted for review: saving is refused, the form stays open and
        // nothing is stored under the title.
        OtherIncomeActivtiy past = (OtherIncomeActivtiy) open(financeTab(103), "添加其它收入");
        fill(past, "小费", "10", "1", "");
        past.findViewById(R.id.other_income_save).performClick();
        assertEquals("已提交审核,不可修改", ShadowToast.getTextOfLatestToast());
        assertFalse(past.isFinishing());
        assertEquals(null, stored("小费"));
    }
}
