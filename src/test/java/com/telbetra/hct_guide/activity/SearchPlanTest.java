/*
 * Robolectric tests for plan search, reached from the home screen of a signed-in guide. search
 * opens the screen and waits for its unfiltered load. Each test then changes the keyword or the
 * status, agency or date filter. shown waits until both pending requests have cleared and the
 * count and income labels match before the test checks the adapter. The unfiltered result is three
 * plans worth ￥2,510.00, and every filter is expected to narrow that figure to its own count and
 * income.
 */
package com.telbetra.hct_guide.activity;

import android.view.View;
import android.widget.EditText;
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
public class SearchPlanTest {

    /**
     * Opens search through the home screen's right-hand icon and waits for the first, unfiltered
     * result before a test changes anything.
     */
    private SearchPlanActivity search() throws Exception {
        HomeActivity home = home("13800000001");
        home.findViewById(R.id.rightImageViewOne).performClick();
        SearchPlanActivity search = next(home, SearchPlanActivity.class);
        shown(search, 3, "￥2,510.00");
        return search;
    }

    private void shown(SearchPlanActivity search, int count, String income) {
        // The request fields are null only once both the plan list and the statistics have come
        // back. The label checks keep the wait from passing on figures left over from the previous
        // filter.
        Wait.until(() -> search.planRequest == null && search.staticsRequest == null && !search.firstLoad
                && (count + "个").equals(text(search, R.id.search_plan_count)) && income.equals(text(search, R.id.search_plan_income)));
        // Checked after the wait, so labels that match while the adapter still holds another
        // result still fail the test.
        assertEquals(count, search.planAdapter.getCount());
    }

    /**
     * Taps a filter header, which opens filterPopup, then clicks the option at the given position
     * in the popup's list. Position 0 is the unfiltered choice, as the status reset in
     * statusAndAgencyFiltersNarrowTheList shows.
     */
    private void pick(SearchPlanActivity search, int filter, int position) {
        search.findViewById(filter).performClick();
        ListView items = (ListView) search.filterPopup.getContentView().findViewById(R.id.list);
        items.performItemClick(null, position, 0);
    }

    @Test
    public void keywordSearchShowsTheMatchingPlansWithTheirCountAndIncome() throws Exception {
        SearchPlanActivity search = search();
        ((EditText) search.findViewById(R.id.search_plan_search_edit)).setText("杭州");
        search.findViewById(R.id.search_plan_search_btn).performClick();
        shown(search, 1, "￥910.00");
        assertEquals("HZ-101", search.planAdapter.getTripPlan(0).getPlanNumber());

        // Cancelling the keyword must bring back the full unfiltered result.
        search.findViewById(R.id.search_plan_cancel_btn).performClick();
        shown(search, 3, "￥2,510.00");
    }

    @Test
    public void statusAndAgencyFiltersNarrowTheList() throws Exception {
        SearchPlanActivity search = search();
        pick(search, R.id.search_plan_filter_status, 1);
        shown(search, 1, "￥1,200.00");
        assertEquals("待接单", text(search, R.id.search_plan_filter_status_name));
        pick(search, R.id.search_plan_filter_status, 5);
        shown(search, 1, "￥400.00");
        pick(search, R.id.search_plan_filter_status, 3);
        shown(search, 0, "￥0.00");

        // Status goes back to position 0 before the agency filter, so the agency result is not
        // also narrowed by the status picked last.
        pick(search, R.id.search_plan_filter_status, 0);
        shown(search, 3, "￥2,510.00");
        // The agency options arrive separately, so picking one before agencyItems is set would
        // click into an empty list.
        Wait.until(() -> search.agencyItems != null);
        pick(search, R.id.search_plan_filter_travel_agency, 2);
        shown(search, 2, "￥1,310.00");
        assertEquals("晴天旅行社", text(search, R.id.search_plan_filter_travel_agency_name));
    }

    @Test
    public void dateFilterKeepsThePlansOfThatDay() throws Exception {
        SearchPlanActivity search = search();
        search.findViewById(R.id.search_plan_filter_date).performClick();
        View popup = search.filterPopup.getContentView();
        ListView year = (ListView) popup.findViewById(R.id.wv_year), month = (ListView) popup.findViewById(R.id.wv_month),
                day = (ListView) popup.findViewById(R.id.wv_day);
        Wait.until(() -> day.getAdapter() != null);
        // A day ten days from today is expected to hold exactly one plan, worth ￥1,200.00.
        LocalDate start = LocalDate.now().plusDays(10);
        // The year position is currentYear minus the wanted year plus one, so a date in the
        // current year is position 1. Month and day use their 1-based values as positions, so
        // January is position 1.
        year.performItemClick(null, search.currentYear - start.getYear() + 1, 0);
        month.performItemClick(null, start.getMonthValue(), 0);
        day.performItemClick(null, start.getDayOfMonth(), 0);
        popup.findViewById(R.id.yesBtn).performClick();
        shown(search, 1, "￥1,200.00");
        assertEquals(start.toString(), text(search, R.id.search_plan_filter_date_name));
    }

    @Test
    public void statusButtonOfAFoundPlanConfirmsItThroughHome() throws Exception {
        SearchPlanActivity search = search();
        ListView list = (ListView) search.findViewById(R.id.listView);
        // After the first row's status button is confirmed, that row must offer reimbursement
        // submission and plan 102 must store reimbStatus confirm, which ties the first row to plan
        // 102.
        row(list, 0).findViewById(R.id.plan_status_btn).performClick();
        answer(R.id.dialog_yes);
        Wait.until(() -> "提交报账".equals(text(row(list, 0), R.id.plan_status_btn)));
        assertEquals("confirm", plan(102).get("reimbStatus").getAsString());
    }
}
