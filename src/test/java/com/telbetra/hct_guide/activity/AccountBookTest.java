/*
 * Checks the guide's account book, whose list starts with a totals header row followed by one row
 * per plan. It also checks that the agency and month filters narrow both the rows and the totals.
 * book() logs in one guide and opens the screen from the home menu. shown() is the wait used after
 * every load: no page or statistics request pending, first load over, row count and income total
 * both matching.
 */
package com.telbetra.hct_guide.activity;

import android.view.View;
import android.widget.ListView;

import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static com.telbetra.hct_guide.activity.UiSteps.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AccountBookTest {

    private TripPlanAccountBookActivity book() throws Exception {
        HomeActivity home = home("13800000001");
        home.findViewById(R.id.menu_item_myaccount).performClick();
        TripPlanAccountBookActivity book = next(home, TripPlanAccountBookActivity.class);
        // Three plans and 2,510.00 income make up this guide's unfiltered book.
        shown(book, 3, "2,510.00");
        return book;
    }

    /** Waits until the list holds count plans and the header shows this income total. */
    private void shown(TripPlanAccountBookActivity book, int count, String income) {
        // count + 1 because the adapter's first item is the totals header. Requiring both requests
        // to be null as well stops a total from passing while another reply is still due.
        Wait.until(() -> book.pageRequest == null && book.statisticsRequest == null && !book.firstLoad
                && book.adapter.getCount() == count + 1 && income.equals(header(book, R.id.account_book_header_sumGuideIncome)));
    }

    /**
     * A null view is passed to performItemClick, so the pick rests only on the position in the
     * popup list.
     */
    private void pickAgency(TripPlanAccountBookActivity book, int position) {
        book.findViewById(R.id.account_book_filter_travel_agency).performClick();
        ((ListView) book.popupWindow.getContentView().findViewById(R.id.list)).performItemClick(null, position, 0);
    }

    /**
     * Totals are read from list row 0, the header.
     */
    private String header(TripPlanAccountBookActivity book, int id) {
        return text(row((ListView) book.findViewById(R.id.listView), 0), id);
    }

    @Test
    public void accountBookShowsEachPlansMoneyAndTheTotals() throws Exception {
        TripPlanAccountBookActivity book = book();
        assertEquals("1,625.00", header(book, R.id.account_book_header_sumGuidePay));
        assertEquals("1,830.00", header(book, R.id.account_book_header_sumGuideReceive));
        assertEquals("2,305.00", header(book, R.id.account_book_header_sumTravelAgencyPay));
        assertEquals("500.00", header(book, R.id.account_book_header_sumTravelAgencyPayed));
        assertEquals("1,805.00", header(book, R.id.account_book_header_sumUnTravelAgencyPayed));
        // Row 2 is the second plan, because row 0 holds the totals.
        View plan = row((ListView) book.findViewById(R.id.listView), 2);
        assertEquals("HZ-101", text(plan, R.id.account_book_item_planNumber));
        assertEquals("晴天旅行社", text(plan, R.id.account_book_item_travelAgency));
        assertEquals("585.00", text(plan, R.id.account_book_item_guidePay));
        assertEquals("1,780.00", text(plan, R.id.account_book_item_guideReceive));
        // A negative unpaid amount keeps its minus sign.
        assertEquals("-785.00", text(plan, R.id.account_book_item_travelAgencyUnPayed));
    }

    @Test
    public void agencyAndMonthFiltersNarrowTheBookAndItsTotals() throws Exception {
        TripPlanAccountBookActivity book = book();
        // The agency list must have arrived before the filter popup has rows to pick.
        Wait.until(() -> book.agencies != null);
        // the second pick comes while the first one's requests still run: its list and totals count
        pickAgency(book, 1);
        pickAgency(book, 2);
        // Two plans and 1,310.00 income are agency 2 alone, so the later pick decides both the
        // list and the totals.
        shown(book, 2, "1,310.00");
        assertEquals("1,105.00", header(book, R.id.account_book_header_sumTravelAgencyPay));

        // Forty days back always lands in an earlier month, and during January or early February
        // in the previous year.
        LocalDate start = LocalDate.now().minusDays(40);
        book.findViewById(R.id.account_book_filter_date).performClick();
        View popup = book.popupWindow.getContentView();
        ListView day = (ListView) popup.findViewById(R.id.wv_day);
        // The year row is the current year minus start's year plus one: row 1 when both years
        // match, row 2 when start is last year. The month row equals start's month number.
        Wait.until(() -> day.getAdapter() != null);
        ((ListView) popup.findViewById(R.id.wv_year)).performItemClick(null, LocalDate.now().getYear() - start.getYear() + 1, 0);
        ((ListView) popup.findViewById(R.id.wv_month)).performItemClick(null, start.getMonthValue(), 0);
        popup.findViewById(R.id.yesBtn).performClick();
        // With the agency filter still set, the month leaves one plan and 400.00 income.
        shown(book, 1, "400.00");
        // The filter label shows year and month, the first seven characters of the ISO date.
        assertEquals(start.toString().substring(0, 7), text(book, R.id.account_book_filter_date_name));
        assertEquals("1,390.00", header(book, R.id.account_book_header_sumTravelAgencyPay));
    }
}
