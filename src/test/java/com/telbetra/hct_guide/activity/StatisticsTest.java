/*
 * Robolectric tests for the financial statistics of a plan, opened from the plan info screen or
 * the account book, and for the detail screen behind each line. lines waits for the statistics to
 * load. group renders one group as text with its total first, and open taps a child line and waits
 * for that line's detail items. The tests check that group totals match their lines, that rebate
 * lines stay hidden for an agency that disallows them, and that each detail total equals the sum
 * of its money rows.
 */
package com.telbetra.hct_guide.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.Wait;
import com.telbetra.hct_guide.adapter.FinancialDetailAdapter;
import com.telbetra.hct_guide.adapter.FinancialStatisticsAdapter;
import com.telbetra.hct_guide.bean.PlanFinancialStatisticsDetailItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.telbetra.hct_guide.activity.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static ExpandableListView lines(TripPlanFinancialStatisticsActivity stats) {
        ExpandableListView list = (ExpandableListView) stats.findViewById(R.id.tripplan_financial_statistics_list);
        // firstLoad and statisticsRequest cover the pending load, and the adapter check keeps
        // later calls from running on a list that has no adapter yet.
        Wait.until(() -> !stats.firstLoad && stats.statisticsRequest == null && list.getExpandableListAdapter() != null);
        return list;
    }

    /** "name value" of each line shown in a group. */
    private static List<String> group(ExpandableListView list, int group) {
        FinancialStatisticsAdapter adapter = (FinancialStatisticsAdapter) list.getExpandableListAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            // Child and group views are inflated fresh, with no convertView, so their texts come
            // from the adapter's current data.
            View line = adapter.getChildView(group, i, false, null, list);
            shown.add(text(line, R.id.tripplan_financial_statistics_child_name) + " " + text(line, R.id.tripplan_financial_statistics_child_value));
        }
        // The group header value is inserted at index 0 after the loop, giving lists such as
        // [585.00, 餐饮现付 180.00, ...].
        shown.add(0, text(adapter.getGroupView(group, true, null, list), R.id.tripplan_financial_statistics_group_value));
        return shown;
    }

    /** Taps a line and returns the detail screen once its items have arrived. */
    private static TripPlanFinancialStatisticsDetailActivity open(TripPlanFinancialStatisticsActivity stats, ExpandableListView list, int group, int child) {
        // The (group, child) pair is packed and mapped to its flat position, which counts the
        // visible rows of the groups before it. Clicking that position reaches the child only
        // while its group is expanded.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        TripPlanFinancialStatisticsDetailActivity detail = next(stats, TripPlanFinancialStatisticsDetailActivity.class);
        // The detail screen loads its own items, so this waits for its first load to finish.
        Wait.until(() -> !detail.firstLoad && detail.request == null);
        return detail;
    }

    private static List<PlanFinancialStatisticsDetailItem> item(TripPlanFinancialStatisticsDetailActivity detail, int i) {
        // groups holds one list of rows per detail item, and tests read an item's fields by row
        // index.
        return ((FinancialDetailAdapter) ((ListView) detail.findViewById(R.id.tripplan_financial_statistics_detail_list)).getAdapter()).groups.get(i);
    }

    @Test
    public void guidePayLinesOfTheRunningPlanAndTheItemsBehindOne() throws Exception {
        TripPlanInfoActivity info = info(101);
        // The agency configuration must have arrived before the statistics open, since it decides
        // whether rebate lines are shown.
        Wait.until(() -> !info.travelAgencyFirstLoad && info.travelAgencyConfigRequest == null);
        info.findViewById(R.id.guide_pay_info_item).performClick();
        TripPlanFinancialStatisticsActivity stats = next(info, TripPlanFinancialStatisticsActivity.class);
        ExpandableListView list = lines(stats);
        assertEquals("-285.00", text(stats, R.id.tripplan_financial_statistics_total));
        assertTrue(list.isGroupExpanded(1));
        // Group 1's total is the sum of its lines: 180 + 320 + 40 + 30 + 15 = 585.00. Group 0's is
        // 600 + 150 + 160 = 910.00.
        assertEquals("[585.00, 餐饮现付 180.00, 自费现付 320.00, 其它现付 40.00, 购物司机佣金现付 30.00, 购物全陪佣金现付 15.00]",
                group(list, 1).toString());
        assertEquals("[910.00, 导服费 600.00, 购物返佣 150.00, 自费返佣 160.00]", group(list, 0).toString());

        // Child 1 of group 1 is the 320.00 line. Its first detail item names the booking in row 0
        // and repeats the amount in row 6.
        TripPlanFinancialStatisticsDetailActivity detail = open(stats, list, 1, 1);
        assertEquals("320.00", text(detail, R.id.tripplan_financial_statistics_detail_total));
        assertEquals("夜游游船", item(detail, 0).get(0).getValue());
        assertEquals("320.00", item(detail, 0).get(6).getValue());
    }

    @Test
    public void accountBookOpensTheStatisticsOfAnotherPlan() throws Exception {
        HomeActivity home = home("13800000001");
        home.findViewById(R.id.menu_item_myaccount).performClick();
        TripPlanAccountBookActivity book = next(home, TripPlanAccountBookActivity.class);
        ListView books = (ListView) book.findViewById(R.id.listView);
        Wait.until(() -> !book.firstLoad && book.pageRequest == null && book.adapter.getCount() == 4);
        // Position 3 is the last of the four account book rows.
        books.performItemClick(null, 3, 0);
        TripPlanFinancialStatisticsActivity stats = next(book, TripPlanFinancialStatisticsActivity.class);
        ExpandableListView list = lines(stats);
        assertEquals("1,390.00", text(stats, R.id.tripplan_financial_statistics_total));
        assertEquals("[1,040.00, 酒店现付 1,040.00]", group(list, 1).toString());
        assertEquals("[50.00, 导游管理费 50.00]", group(list, 2).toString());

        TripPlanFinancialStatisticsDetailActivity detail = open(stats, list, 2, 0);
        assertEquals("50.00", text(detail, R.id.tripplan_financial_statistics_detail_total));
        assertEquals("8", item(detail, 0).get(1).getValue());
        assertEquals("50.00", item(detail, 0).get(3).getValue());
    }

    @Test
    public void rebateLinesStayHiddenWhenThePlansAgencyDoesNotAllowThem() throws Exception {
        // Moving plan 101 to agency 2 before the info screen opens makes the config hide the two
        // commission lines, so group 1 drops from 585.00 to 180 + 320 + 40 = 540.00.
        plan(101).addProperty("travelAgencyId", 2);
        TripPlanInfoActivity info = info(101);
        Wait.until(() -> !info.travelAgencyFirstLoad && info.travelAgencyConfigRequest == null);
        info.findViewById(R.id.guide_pay_info_item).performClick();
        ExpandableListView list = lines(next(info, TripPlanFinancialStatisticsActivity.class));
        assertEquals("[540.00, 餐饮现付 180.00, 自费现付 320.00, 其它现付 40.00]", group(list, 1).toString());
    }

    @Test
    public void eachLinesDetailTotalIsTheSumOfTheMoneyOfItsItems() throws Exception {
        TripPlanInfoActivity info = info(101);
        info.findViewById(R.id.guide_travelagency_pay_info_item).performClick();
        TripPlanFinancialStatisticsActivity stats = next(info, TripPlanFinancialStatisticsActivity.class);
        ExpandableListView list = lines(stats);
        FinancialStatisticsAdapter adapter = (FinancialStatisticsAdapter) list.getExpandableListAdapter();
        // Only the first three groups are walked, and each child line opens its own detail screen
        // in turn.
        for (int g = 0; g < 3; g++)
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                TripPlanFinancialStatisticsDetailActivity detail = open(stats, list, g, c);
                double sum = 0;
                for (List<PlanFinancialStatisticsDetailItem> item : ((FinancialDetailAdapter) ((ListView) detail
                        .findViewById(R.id.tripplan_financial_statistics_detail_list)).getAdapter()).groups)
                    for (PlanFinancialStatisticsDetailItem row : item)
                        if (row.getType() == 2) sum += Double.parseDouble(row.getValue().toString().replace(",", ""));
                String line = text(adapter.getChildView(g, c, false, null, list), R.id.tripplan_financial_statistics_child_value);
                assertEquals(line, text(detail, R.id.tripplan_financial_statistics_detail_total));
                // The sum is compared as a double with a 0.001 tolerance, because adding parsed
                // decimals is not exact.
                assertEquals(Double.parseDouble(line.replace(",", "")), sum, 0.001);
            }
    }
}
