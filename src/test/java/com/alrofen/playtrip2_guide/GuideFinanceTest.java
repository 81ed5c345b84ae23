/*
 * Robolectric test of the guide's finance screens for a running trip and a finished one. screen()
 * opens a row of the finance tab, waits for a text that shows the figures have loaded, and returns
 * every shown text so a single assertion covers the layout and the numbers.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.alrofen.playtrip2_guide.FinanceSteps.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GuideFinanceTest {

    /**
     * Waiting on a value instead of the screen opening keeps the read from catching the screen
     * before its data arrives.
     */
    private static String screen(ListView tab, String row, String until) {
        Activity screen = open(tab, row);
        Wait.until(() -> shown(screen).contains(until));
        return shown(screen);
    }

    @Test
    public void commissionAdvanceAndCashInOfTwoTrips() throws Exception {
        // Trip 101 is the running trip; its days are written relative to today through day().
        ListView running = financeTab(101);
        // service fee 600 + shop rebate 150 + self-pay rebate 160 - management fee 100
        assertEquals("810.00|600.00|100.00|购物返佣|150.00|" + day(0) + "|丝绸店消费3000.00元|150.00|自费返佣|160.00|" + day(0) + "|夜游游船消费480.00元|160.00|返回|",
                screen(running, "导游佣金", "810.00"));
        // advance 1000 + received 0 + self-pay income 480 + other income 100 - expenses 540, the last day first
        assertEquals("预支|1000.00|现收|0.00|自费收入|480.00|其他收入|100.00|540.00|1040.00|旅游车：0.00|D2|" + day(0) + "\t\t支出小计：320.00|住宿：0.00|餐饮：0.00|自费：320.00|"
                + "景点：0.00|票务：0.00|其他：0.00|D1|" + day(-1) + "\t\t支出小计：220.00|住宿：0.00|餐饮：180.00|自费：0.00|景点：0.00|票务：0.00|其他：40.00|返回|",
                screen(running, "导游垫付", "1040.00"));
        // the group that owes 2000; the one owing nothing is left out
        assertEquals("第一组  晴天旅行社|应收2000.00元  未收|0.00|0.00|返回|", screen(running, "导游现收", "第一组"));

        ListView past = financeTab(103);
        // For the finished trip 103, commission is 400 less 50, giving 350.00.
        assertEquals("350.00|400.00|50.00|返回|", screen(past, "导游佣金", "350.00"));
        // No income and 1040 of lodging on its one day, forty days ago, leave a balance of 0 −
        // 1040 = -1040.00.
        assertEquals("预支|0.00|现收|0.00|自费收入|0.00|其他收入|0.00|1040.00|-1040.00||D1|" + day(-40) + "\t\t支出小计：1040.00|住宿：1040.00|餐饮：0.00|自费：0.00|"
                + "景点：0.00|票务：0.00|其他：0.00|返回|", screen(past, "导游垫付", "-1040.00"));
        // No group owes anything here, so only the zero totals and the back button show.
        assertEquals("0.00|0.00|返回|", screen(past, "导游现收", "返回"));
    }
}
