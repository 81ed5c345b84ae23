/*
 * Robolectric tests drive the guide's finance screens against the stub server's JSON store in
 * TestApp.server.store(). Each test seeds or edits that store, opens the guide's page through
 * Home, and walks into the account book or the trip history. It then checks the joined row text
 * that lines(...) returns. As the expected strings show, each row there starts with "/" and each
 * of its texts ends with "|". Lists are read only after Wait.until sees them filled. Expected
 * dates come from day(...) offsets or LocalDate.now(), so they follow the day the test runs.
 * toTheEnd pages a list through its footer, and count tallies regex matches in the joined text.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.alrofen.playtrip2_guide.FinanceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountBookTest {

    /** Home, then the guide's own page ("me"). */
    private static Activity me() throws Exception {
        HomeActivity home = home();
        // Tapping the avatar on Home starts the guide's page; next(home) returns that screen.
        home.findViewById(R.id.user_avatar).performClick();
        return next(home);
    }

    @Test
    public void theAccountBookByYearLeadsToATripsLedger() throws Exception {
        // Seeded before any screen opens so that trip 101's detail later lists it; the last
        // assertion expects exactly this content and createTime as the detail list's only row.
        JsonObject log = new JsonObject();
        log.addProperty("key", "hotel:1001");
        log.addProperty("content", "导游报账 湖景酒店 150");
        log.addProperty("createTime", "2026-01-02 10:00:00");
        TestApp.server.store().getAsJsonArray("logs").add(log);
        Activity me = me();
        me.findViewById(R.id.guide_main_accountBook).performClick();
        Activity book = next(me);
        ListView list = (ListView) book.findViewById(R.id.accountBookList);
        // The assertions read the whole list, so the test waits until more than three rows have
        // arrived.
        Wait.until(() -> list.getCount() > 3);
        String all = lines(list);
        // Both totals come from the seeded store, and the year is the first four characters of
        // day(-1), that is, yesterday's year.
        assertTrue(all, all.contains("/应报销 2305.00|已报销 500.00|/" + day(-1).substring(0, 4) + "|")
                && all.contains("/杭州三日游|晴天旅行社  " + day(-1) + "  收入 910.00|/"));
        // one year: months, each followed by its trips
        book.findViewById(R.id.selectorStatus).performClick();
        // The tap above opened the year selector; choosing yesterday's year switches the list to
        // that year's months followed by their trips.
        choose(day(-1).substring(0, 4));
        Wait.until(() -> lines(list).contains("/" + day(-1).substring(0, 7) + "|"));
        assertEquals(day(-1).substring(0, 4) + "年账本", text(book, R.id.accountBookTitle));
        // The joined text is cut at the first row of yesterday's month, so the regex below can
        // anchor its match at that month row.
        String month = lines(list).substring(lines(list).indexOf("/" + day(-1).substring(0, 7) + "|"));
        // A month row "yyyy-MM|收入 x  报销 y|" must come first, then any number of other rows, then
        // the Hangzhou trip row, so the trip has to sit under its month.
        assertTrue(month, month.matches("/\\d{4}-\\d\\d\\|收入 [0-9.]+  报销 [0-9.]+\\|(/[^/]+\\|)*/杭州三日游\\|.*"));

        // Rows are found by the toString of their items; the trailing comma in "tripPlanId=101,"
        // keeps an id such as 1010 from matching.
        for (int i = 0; i < list.getCount(); i++)
            if (String.valueOf(list.getItemAtPosition(i)).contains("tripPlanId=101,")) list.performItemClick(null, i, i);
        Activity detail = next(book);
        Wait.until(() -> shown(detail).contains("杭州三日游"));
        // The detail header ends with the trip's name, its agency, the range from yesterday to
        // tomorrow, and -285.00.
        assertTrue(shown(detail), shown(detail).endsWith("杭州三日游|晴天旅行社|" + day(-1) + "~" + day(1) + "|-285.00|"));
        assertEquals("导游报账 湖景酒店 150|2026-01-02 10:00:00|/", lines((ListView) detail.findViewById(R.id.accountDetailList)));
    }

    @Test
    public void tripCountAndIncomeByYearMonthAndAgency() throws Exception {
        // the Yunnan trip starts within this year, as the year list offers this year and the four before it
        String start = java.time.LocalDate.now().withDayOfMonth(1).toString();
        // The plan at index 1 is moved to the first day of the current month, so it falls in this
        // year whatever day the test runs.
        TestApp.server.store().getAsJsonArray("plans").get(1).getAsJsonObject().addProperty("startPlanDate", start);
        Activity me = me();
        me.findViewById(R.id.guide_main_check_history).performClick();
        StrapTourActivity tour = next(me);
        Wait.until(() -> tour.listView.getAdapter() != null && tour.listView.getCount() > 2);
        // The list opens with the "点击刷新" row, then a summary of 3 trips totalling 2510.00.
        assertTrue(lines(tour.listView), lines(tour.listView).startsWith("点击刷新|/3|\t2510.00|/"));
        tour.findViewById(R.id.id_tv_right).performClick();
        // Filtering by this agency leaves only the Yunnan trip, at 1200.00.
        choose("彩云国旅");
        Wait.until(() -> lines(tour.listView).contains("/1|\t1200.00|/"));
        assertTrue(lines(tour.listView).contains("  收入 1200.00|" + start + " 云南环线六日 1200.00|/"));
        ((com.alrofen.playtrip2_guide.widget.AppTitleBar) tour.findViewById(R.id.id_titlebar)).getTitleView().performClick();
        choose(start.substring(0, 4));
        // The wait matches the month number without its leading zero, e.g. "3月" from "03"; that
        // text is also contained in "03月", which the assertion then pins down.
        Wait.until(() -> lines(tour.listView).contains(Integer.parseInt(start.substring(5, 7)) + "月"));
        assertTrue(lines(tour.listView), lines(tour.listView).contains(start.substring(5, 7) + "月  收入 1200.00|" + start + " 云南环线六日 1200.00|/"));
    }

    /** Taps the list's last row ("加载更多") until it reads "没有了". */
    private static String toTheEnd(ListView list) {
        // The footer is captured once as the adapter's view for the last position, and the loop
        // keeps reading that same TextView. It can move on only if that view's text changes.
        TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // At most five taps are made; the loop stops as soon as the footer no longer reads "加载更多".
        for (int i = 0; i < 5 && footer.getText().toString().equals("加载更多"); i++) {
            footer.performClick();
            // Waits out "正在加载..." so the next check sees the result of this page load.
            Wait.until(() -> !footer.getText().toString().equals("正在加载..."));
        }
        return lines(list);
    }

    private static int count(String all, String regex) {
        // A limit of -1 keeps trailing empty pieces, so pieces minus one equals the number of
        // matches: "a1b1" split on "1" gives three pieces, so the count is 2.
        return all.split(regex, -1).length - 1;
    }

    @Test
    public void oneYearShowsThatYearsTotalsAndMonthsOnlyAndPagesToItsLastTrip() throws Exception {
        // 16 past trips, two in each month from January to August, two years back
        String year = String.valueOf(java.time.LocalDate.now().getYear() - 2);
        // Copies of plan 2 without their arrangements get ids 9000 to 9015. Copy i starts and ends
        // in month i/2+1, on day 05 for even i and 20 for odd i: i=0 gives 01-05, i=1 gives 01-20,
        // and i=15 gives 08-20.
        JsonArray plans = TestApp.server.store().getAsJsonArray("plans");
        for (int i = 0; i < 16; i++) {
            JsonObject p = plans.get(2).getAsJsonObject().deepCopy();
            p.remove("arranges");
            p.addProperty("id", 9000 + i);
            p.addProperty("startPlanDate", String.format("%s-%02d-%s", year, i / 2 + 1, i % 2 == 0 ? "05" : "20"));
            p.addProperty("endPlanDate", p.get("startPlanDate").getAsString());
            plans.add(p);
        }
        Activity me = me();
        me.findViewById(R.id.guide_main_check_history).performClick();
        StrapTourActivity tour = next(me);
        Wait.until(() -> tour.listView.getAdapter() != null && tour.listView.getCount() > 2);
        ((com.alrofen.playtrip2_guide.widget.AppTitleBar) tour.findViewById(R.id.id_titlebar)).getTitleView().performClick();
        choose(year);
        // 16 trips at 400.00 each give the 6400.00 total, and the first month row after the
        // summary is 01.
        Wait.until(() -> lines(tour.listView).contains("/16|\t6400.00|/01月"));
        String trips = toTheEnd(tour.listView);
        // Within a month the trip on the 20th is listed before the one on the 5th.
        assertTrue(trips, trips.contains("01月  收入 800.00|" + year + "-01-20 千岛湖两日 400.00\n" + year + "-01-05 千岛湖两日 400.00|/02月"));
        // Eight month headers, each 800.00 from two trips, and all 16 trips listed, show that
        // paging reached the end.
        assertEquals(trips, 8, count(trips, "月  收入 "));
        assertEquals(trips, 8, count(trips, "月  收入 800\\.00\\|"));
        assertEquals(trips, 16, count(trips, " 千岛湖两日 400\\.00"));

        // The guide's page from earlier is reused to open the account book.
        me.findViewById(R.id.guide_main_accountBook).performClick();
        Activity book = next(me);
        ListView list = (ListView) book.findViewById(R.id.accountBookList);
        Wait.until(() -> list.getCount() > 3);
        book.findViewById(R.id.selectorStatus).performClick();
        choose(year);
        // The ledger for that year lists months newest first, starting at 08. Each month shows
        // 700.00 to reimburse, and eight months give the 5600.00 total.
        Wait.until(() -> lines(list).contains("/" + year + " 应报销 5600.00|已报销 0.00|/" + year + "-08|收入 800.00  报销 700.00|"));
        String ledger = toTheEnd(list);
        assertEquals(ledger, 8, count(ledger, "/\\d{4}-\\d\\d\\|"));
        assertEquals(ledger, 8, count(ledger, "/" + year + "-\\d\\d\\|收入 800\\.00  报销 700\\.00\\|"));
        assertEquals(ledger, 16, count(ledger, "千岛湖两日\\|"));
        // The oldest trip, 01-05, closes the list, followed by the footer "没有了".
        assertTrue(ledger, ledger.endsWith("千岛湖两日|晴天旅行社  " + year + "-01-05  收入 400.00|/没有了|/"));
    }
}
