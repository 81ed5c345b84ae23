/*
 * Checks the 报账单 screen reached from a trip's finance tab, comparing its full shown text, its
 * receipts on a billed arrangement, and a refresh that adds a row. shown() joins every visible
 * label with "|". Each of the nine categories lists its rows under date headings, or shows the
 * empty text 没有找到…数据. In the header's three figures the third is the second minus the first: 1780
 * − 585 = 1195 for trip 101, and 50 − 1040 = −990 for trip 103. Test data is changed through the
 * server's store before a screen loads or refreshes.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import com.alrofen.playtrip2_guide.activity.StatementsActivity;
import com.alrofen.playtrip2_guide.pic.PhotoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static com.alrofen.playtrip2_guide.FinanceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class StatementsTest {

    @Test
    public void theStatementListsTheBilledArrangementsByTypeAndDayWithTheTotals() throws Exception {
        Activity running = open(financeTab(101), "报账单");
        // Waits for rows under the last category, so the exact comparison below does not run
        // against the loading state.
        Wait.until(() -> shown(running).contains("其它支出||2026"));
        // Date headings are built with day() rather than written out, so the expected text is
        // computed anew on each run.
        String day1 = day(-1), day2 = day(0);
        assertEquals("返回|报账单|585.00|￥1780.00|￥1195.00|酒店|餐厅|车|景点|购物|自费|票务|其它收入|其它支出|"
                + "酒店||没有找到酒店数据||餐厅||" + day1 + "||老街餐厅|180.00|车||没有找到车数据||景点||没有找到景点数据||购物||没有找到购物数据||"
                + "自费||" + day2 + "||夜游|480.00|票务||没有找到票务数据||其它收入||" + day2 + "||门票差价|100.00|其它支出||" + day1 + "||矿泉水|40.00|",
                shown(running));
        Activity past = open(financeTab(103), "报账单");
        Wait.until(() -> shown(past).contains("湖景酒店"));
        // Only the text up to the first "车||" is compared, covering the header, the hotel rows and
        // the empty 餐厅 category.
        assertEquals("返回|报账单|1040.00|￥50.00|￥-990.00|酒店|餐厅|车|景点|购物|自费|票务|其它收入|其它支出|酒店||" + day(-40)
                + "||湖景酒店|1040.00|餐厅||没有找到餐厅数据||", shown(past).substring(0, shown(past).indexOf("车||")));
    }

    @Test
    public void aBilledArrangementShowsItsReceiptsAndAnUnbilledOneNoStatement() throws Exception {
        // The two comma-separated names become two grid cells here and the list [a.jpg, b.jpg] in
        // the photo screen's intent.
        arrange(101, 1002).addProperty("guideRealReimbImage", "a.jpg,b.jpg");
        ListView tab = financeTab(101);
        Activity billed = open(tab, "餐饮  老街餐厅");
        GridView receipts = (GridView) billed.findViewById(R.id.edit_statements);
        assertEquals(2, receipts.getAdapter().getCount());
        // Clicking position 1 opens the second image, so the intent's ID extra is 1.
        receipts.performItemClick(null, 1, 1);
        PhotoActivity photo = next(billed);
        assertEquals("[a.jpg, b.jpg] 1", photo.getIntent().getStringArrayListExtra("images") + " " + photo.getIntent().getIntExtra("ID", 0));
        // For the unbilled hotel arrangement, the statement part exists but is not shown.
        assertFalse(open(tab, "住宿  湖景酒店").findViewById(R.id.statement_content).isShown());
    }

    @Test
    public void aRefreshThatBringsANewRowShowsIt() throws Exception {
        StatementsActivity running = (StatementsActivity) open(financeTab(101), "报账单");
        // the screen loads twice on opening; the refresh comes after both
        Wait.until(() -> shown(running).contains("矿泉水") && !(boolean) ReflectionHelpers.getField(running, "firstLoad")
                && ReflectionHelpers.getField(running, "httpRequest") == null);
        // A deep copy of arrangement 1008 (矿泉水, 40.00) keeps the original in the store unchanged.
        // Only the id and title differ, so the new row shows 雨伞 with the same 40.00 right after
        // it.
        JsonObject umbrella = arrange(101, 1008).deepCopy();
        umbrella.addProperty("id", 1009);
        umbrella.addProperty("title", "雨伞");
        TestApp.server.store().getAsJsonArray("plans").get(0).getAsJsonObject().getAsJsonArray("arranges").add(umbrella);
        // The refresh must re-read the store to pick up the added arrangement.
        running.loadData(true);
        Wait.until(() -> shown(running).contains("矿泉水|40.00|雨伞|40.00|"));
    }
}
