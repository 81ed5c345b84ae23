/*
 * Checks the guide's home list against the test server. It covers the summary row's income and
 * plan count, and each plan's status button walking the reimbursement states. It also covers
 * reload on a REFRESH_HOME broadcast, paging on scroll, the empty case and the menu's navigation.
 * Row 0 of the list is the summary, so plan rows start at index 1.
 */
package com.telbetra.hct_guide.activity;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.TestApp;
import com.alrofen.playtrip2_guide.Wait;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.telbetra.hct_guide.activity.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsTheGuidesPlansAndIncomeFromTheServer() throws Exception {
        HomeActivity home = home("13800000001");
        ListView list = (ListView) home.findViewById(R.id.plan_listView);
        // Row 0 holds the totals, and the three plan rows follow at indexes 1 to 3. Each plan row
        // has a status button whose text follows that plan's reimbursement state.
        assertEquals("2,510.00", text(row(list, 0), R.id.allIncome));
        assertEquals("3", text(row(list, 0), R.id.planCount));
        assertEquals("云南环线六日", text(row(list, 1), R.id.plan_product_name));
        assertEquals("来源:彩云国旅", text(row(list, 1), R.id.plan_agency_name));
        assertEquals("确认接单", text(row(list, 1), R.id.plan_status_btn));
        assertEquals("杭州三日游", text(row(list, 2), R.id.plan_product_name));
        assertEquals("￥910.00", text(row(list, 2), R.id.plan_income));
        assertEquals("提交报账", text(row(list, 2), R.id.plan_status_btn));
        assertEquals("财务已审", text(row(list, 3), R.id.plan_status_btn));
    }

    @Test
    public void statusButtonConfirmsTheOrderThenSubmitsTheReimbursement() throws Exception {
        HomeActivity home = home("13800000001");
        ListView list = (ListView) home.findViewById(R.id.plan_listView);
        row(list, 1).findViewById(R.id.plan_status_btn).performClick();
        answer(R.id.dialog_yes);
        // Each tap plus dialog confirmation moves plan 102 one state on. The store's reimbStatus
        // is checked only after the button text has changed.
        Wait.until(() -> "提交报账".equals(text(row(list, 1), R.id.plan_status_btn)));
        assertEquals("confirm", plan(102).get("reimbStatus").getAsString());

        row(list, 1).findViewById(R.id.plan_status_btn).performClick();
        answer(R.id.dialog_yes);
        Wait.until(() -> "待审核".equals(text(row(list, 1), R.id.plan_status_btn)));
        assertEquals("submit", plan(102).get("reimbStatus").getAsString());
    }

    @Test
    public void refreshBroadcastReloadsTheListFromTheStore() throws Exception {
        HomeActivity home = home("13800000001");
        ListView list = (ListView) home.findViewById(R.id.plan_listView);
        // The store is edited without the activity knowing; only the broadcast makes it fetch
        // again, and row 3 is plan 103.
        plan(103).addProperty("productName", "千岛湖三日");
        home.sendBroadcast(new Intent("REFRESH_HOME"));
        Wait.until(() -> "千岛湖三日".equals(text(row(list, 3), R.id.plan_product_name)));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // The three seeded plans plus these ten copies, with ids 900 to 909, give 13 plans. That
        // is more than the first page of 10 that the assertion below expects.
        for (int i = 0; i < 10; i++) {
            JsonObject copy = plan(103).deepCopy();
            copy.addProperty("id", 900 + i);
            TestApp.server.store().getAsJsonArray("plans").add(copy);
        }
        HomeActivity home = home("13800000001");
        ListView list = (ListView) home.findViewById(R.id.plan_listView);
        assertEquals(10, home.planAdapter.plans.size());
        // The touch-scroll state is reported before the position. onScroll with first visible 0,
        // 12 visible and 12 in total puts the last row on screen, which the test expects to fetch
        // the next page.
        home.swipeLayout.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        home.swipeLayout.onScroll(list, 0, 12, 12);
        // 13 plans and no request pending mean the second page added the remaining 3, with index
        // 12 as the last.
        Wait.until(() -> home.planAdapter.plans.size() == 13 && home.planListRequest == null);
        assertEquals("千岛湖两日", home.planAdapter.plans.get(12).getProductName());
    }

    @Test
    public void aGuideWithoutPlansSeesAnEmptyList() throws Exception {
        HomeActivity home = home("13800000002");
        ListView list = (ListView) home.findViewById(R.id.plan_listView);
        assertEquals(0, home.planAdapter.plans.size());
        // With no plans the summary row still exists and shows zeros.
        assertEquals("0", text(row(list, 0), R.id.planCount));
        assertEquals("0.00", text(row(list, 0), R.id.allIncome));
    }

    @Test
    public void menuOpensAccountBookAndSearch() throws Exception {
        HomeActivity home = home("13800000001");
        home.findViewById(R.id.leftBtn).performClick();
        assertTrue(home.slidingMenu.isMenuShown());
        home.findViewById(R.id.menu_item_myaccount).performClick();
        // getNextStartedActivity takes the intent off the queue, so the second check sees only the
        // search screen.
        assertEquals(TripPlanAccountBookActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.rightImageViewOne).performClick();
        assertEquals(SearchPlanActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
