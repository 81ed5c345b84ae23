/*
 * Drives the price-inquiry screen from the home menu through the unit dialog, the period popup and
 * the view-pager tabs. After each step it checks the rows the list shows and the adapter's count
 * or type. Each check first waits through Wait.until because results arrive after the click
 * returns. The steps share one method because each one starts from the filter the step before it
 * left.
 */
package com.alrofen.playtrip2_guide.activity;

import android.widget.ListView;

import com.alrofen.playtrip2_guide.HomeActivity;
import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.Wait;
import com.alrofen.playtrip2_guide.adapter.PriceInquiryAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.alrofen.playtrip2_guide.FinanceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PriceGuideTest {

    @Test
    public void priceInquiriesByTabContractUnitAndPeriod() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.menu_item_trip_price).performClick();
        PriceGuideActivity price = next(home);
        PriceInquiryAdapter inquiries = (PriceInquiryAdapter) price.adapter;
        // Both counts must be reached before reading: one inquiry under the default filter, and
        // three unit choices, which the dialog later shows as 全部 plus two agencies.
        Wait.until(() -> inquiries.getCount() == 1 && price.unitAdapter.getCount() == 3);
        // The expected text has three rows, each closed by '|/': the refresh header, the one
        // inquiry whose second line carries agency, date day(5) and contact, and the load-more
        // footer.
        assertEquals("点击刷新|/杭州三日游|晴天旅行社  " + day(5) + "  刘计调 13600000001|/加载更多|/", lines(price.listView));
        // While a non-empty page is shown the refresh flag stays set; the assertion further down
        // shows an empty page clears it.
        assertTrue(price.refreshing);

        price.findViewById(R.id.selectOrderTravelImgOK).performClick();
        ListView units = (ListView) price.findViewById(R.id.selectTravelDialogListView);
        assertEquals("全部|/彩云国旅|/晴天旅行社|/", lines(units));
        // Row 1 is the first agency after 全部. Filtering to 彩云国旅 under the current tab and period
        // leaves no inquiry, and the title takes the agency name.
        units.performItemClick(units.getAdapter().getView(1, null, units), 1, 1);
        Wait.until(() -> inquiries.getCount() == 0);
        assertEquals("彩云国旅", text(price, R.id.head_title));
        assertFalse(price.findViewById(R.id.selectPriceDataDialogLi).isShown());
        // an empty page stops the list's refresh thread
        assertFalse(price.refreshing);

        // Going back to 全部 (row 0) restores the one-inquiry state, so the period filter below is
        // tried on its own.
        units.performItemClick(units.getAdapter().getView(0, null, units), 0, 0);
        Wait.until(() -> inquiries.getCount() == 1);
        price.findViewById(R.id.selectOrderTimeTV).performClick();
        ListView periods = (ListView) shadowOfPopup().findViewById(R.id.list);
        // Period row 0 is shown as 今天 and leaves nothing, so the inquiry dated day(5) falls
        // outside it.
        periods.performItemClick(periods.getAdapter().getView(0, null, periods), 0, 0);
        Wait.until(() -> inquiries.getCount() == 0);
        assertEquals("今天", text(price, R.id.selectOrderTimeTV));

        // each tab lists the inquiries of its own type, in the period chosen
        android.support.v4.view.ViewPager tabs = (android.support.v4.view.ViewPager) price.findViewById(R.id.priceViewPager);
        // Page 2 sets the adapter type to -1, and under 今天 its list holds only header and footer.
        tabs.setCurrentItem(2);
        Wait.until(() -> inquiries.type == -1);
        assertEquals("点击刷新|/加载更多|/", lines(price.listView));
        price.findViewById(R.id.selectOrderTimeTV).performClick();
        ListView week = (ListView) shadowOfPopup().findViewById(R.id.list);
        // Period row 1 widens the range enough to take in the inquiry dated day(-2) on this tab.
        week.performItemClick(week.getAdapter().getView(1, null, week), 1, 1);
        Wait.until(() -> inquiries.getCount() == 1);
        assertEquals("点击刷新|/千岛湖两日|晴天旅行社  " + day(-2) + "  刘计调 13600000001|/加载更多|/", lines(price.listView));
        // Page 1 sets type 1 and keeps the chosen period, which here shows the 彩云国旅 inquiry dated
        // day(3).
        tabs.setCurrentItem(1);
        Wait.until(() -> inquiries.type == 1);
        assertEquals("点击刷新|/云南环线六日|彩云国旅  " + day(3) + "  周计调 13600000002|/加载更多|/", lines(price.listView));
    }

    /**
     * Returns the content view of the popup window the application opened last, which is where the
     * period list appears.
     */
    private static android.view.View shadowOfPopup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
