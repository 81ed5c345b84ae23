/*
 * Shows the guide's advance and expense settlement for a trip arrangement passed as the
 * serializable "arrange" extra. init binds the views, then computeTotals fills per-day maps and
 * the income totals, and showTotals turns those values into rows and summary figures;
 * computeTotals must run first because showTotals reads its maps. computeTotals sums
 * realGuidePayMoney for each category per day, along with self-pay income and financial income.
 * showTotals inflates one row for each day with non-zero spending, newest day first, adds the
 * first bus company payment, and shows the balance: spot receipt + advance + self-pay received +
 * other income − expenses.
 */
package com.alrofen.playtrip2_guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.bean.NewArrange;
import com.alrofen.playtrip2_guide.bean.NewFinancialIncomePaymentList;
import com.alrofen.playtrip2_guide.bean.NewHotelArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewOtherArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewRestaurantArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewScenicArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewSelfPayArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewTicketArrangeMapList;
import com.alrofen.playtrip2_guide.utils.DateUtils;
import com.telbetra.hct_guide.util.CommonUtils;

import java.util.HashMap;

/**
 * The per-day maps below use HashMap with Integer keys, which this lint check would otherwise
 * flag.
 */
@SuppressLint("UseSparseArrays")
public class GuideAdvanceDetailActivity extends Activity {

    private ViewGroup contentLayout;
    private TextView advanceView;
    private TextView receivedView;
    private TextView selfReceivedView;
    private TextView otherIncomeView;
    private TextView expendTotalView;
    private TextView balanceView;
    private TextView carFareView;
    private LayoutInflater inflater;
    private View itemAdvanceView;
    private View itemReceivedView;
    private View itemSelfReceivedView;
    private View itemOtherIncomeView;
    private NewArrange arrange;
    private double totalSum;
    /**
     * Sum of price × count over every financial income entry, regardless of day.
     */
    private double financialIncome;
    /**
     * Sum of realGetMoney for self-pay items whose whichDay lies in 1..days. It is income and is
     * not part of any day's expense.
     */
    private double selfReceivedTotal;
    /**
     * Each category map is keyed by day number 1..days. computeTotals puts an entry for every day
     * in that range, 0 when the day has no items, so showTotals' lookups for those days find a
     * value.
     */
    private HashMap<Integer, Double> hotelMoney = new HashMap<Integer, Double>();
    private HashMap<Integer, Double> restaurantMoney = new HashMap<Integer, Double>();
    private HashMap<Integer, Double> selfPayMoney = new HashMap<Integer, Double>();
    private HashMap<Integer, Double> scenicMoney = new HashMap<Integer, Double>();
    private HashMap<Integer, Double> ticketMoney = new HashMap<Integer, Double>();
    private HashMap<Integer, Double> otherMoney = new HashMap<Integer, Double>();
    /**
     * Per-day sum of the six category amounts, used both for the row subtotal and to skip empty
     * days.
     */
    private HashMap<Integer, Double> dayTotals = new HashMap<Integer, Double>();

    private void init() {
        inflater = LayoutInflater.from(this);
        arrange = (NewArrange) getIntent().getSerializableExtra("arrange");
        this.itemAdvanceView = findViewById(R.id.item_advance);
        this.itemReceivedView = findViewById(R.id.item_received);
        this.itemSelfReceivedView = findViewById(R.id.item_self_received);
        this.itemOtherIncomeView = findViewById(R.id.item_other_income);
        setItemWidth(itemAdvanceView);
        setItemWidth(itemReceivedView);
        setItemWidth(itemSelfReceivedView);
        setItemWidth(itemOtherIncomeView);
        this.advanceView = (TextView) findViewById(R.id.advance);
        this.receivedView = (TextView) findViewById(R.id.received);
        this.selfReceivedView = (TextView) findViewById(R.id.selfPaying_received);
        this.otherIncomeView = (TextView) findViewById(R.id.other_income);
        this.expendTotalView = (TextView) findViewById(R.id.expend_total);
        this.balanceView = (TextView) findViewById(R.id.balance);
        this.carFareView = (TextView) findViewById(R.id.car_fare);
        contentLayout = (ViewGroup) findViewById(R.id.content);

        computeTotals();

        showTotals();
    }

    private void setItemWidth(View v) {
        // Each summary item takes a third of the screen width; for example, a width of 1080 gives
        // 360 per item.
        float width = CommonUtils.getScreenWidth(this) / 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) width,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(params);
    }

    private void showTotals() {
        // Without an arrangement, computeTotals has also returned early, so no rows are added and
        // the summary views keep their layout text.
        if (arrange == null) {
            return;
        }
        double total = 0;
        // Counting down from the last day means rows are appended latest day first.
        for (int i = arrange.days; i >= 1; i--) {
            // Days whose total is exactly zero get no row. For example, day 2 with a hotel cost of
            // 300 and a restaurant cost of 120 has a total of 420 and is shown as row "D2" with a
            // subtotal of 420.
            if (dayTotals.get(i) == 0d) {
                continue;
            }
            // The expense total only gains from shown days, which loses nothing because skipped
            // days add zero.
            total += dayTotals.get(i);
            View item = inflater.inflate(
                    R.layout.advance_item,
                    contentLayout, false);
            ((TextView) item.findViewById(R.id.dayNo)).setText("D" + i);
            ((TextView) item.findViewById(R.id.subtotal))
                    .setText(DateUtils
                            .getDateOfDay(arrange.startTime,
                                    i)
                            + "\t\t"
                            + "支出小计："
                            + CommonUtils
                            .formatDecimal(dayTotals.get(i))
                            + "");
            ((TextView) item.findViewById(R.id.hotel))
                    .setText("住宿：" + CommonUtils
                            .formatDecimal(hotelMoney.get(i))
                            + "");
            ((TextView) item.findViewById(R.id.restaurant))
                    .setText("餐饮：" + CommonUtils
                            .formatDecimal(restaurantMoney.get(i))
                            + "");
            ((TextView) item.findViewById(R.id.selfpaying))
                    .setText("自费："
                            + CommonUtils
                            .formatDecimal(selfPayMoney.get(i))
                            + "");
            ((TextView) item.findViewById(R.id.scenic))
                    .setText("景点："
                            + CommonUtils
                            .formatDecimal(scenicMoney.get(i))
                            + "");
            ((TextView) item.findViewById(R.id.ticket))
                    .setText("票务："
                            + CommonUtils
                            .formatDecimal(ticketMoney.get(i))
                            + "");
            ((TextView) item.findViewById(R.id.other))
                    .setText("其他："
                            + CommonUtils
                            .formatDecimal(otherMoney.get(i))
                            + "");
            contentLayout.addView(item);
        }
        // Only the first bus company entry is shown and added to expenses; any further entries are
        // not counted.
        if (arrange.busCompanyArrangeMapList != null
                && arrange.busCompanyArrangeMapList.size() > 0) {
            carFareView
                    .setText("旅游车："
                            + CommonUtils
                            .formatDecimal(arrange.busCompanyArrangeMapList
                                    .get(0).realGuidePayMoney)
                            + "");
            total += arrange.busCompanyArrangeMapList.get(0).realGuidePayMoney;
        }
        advanceView.setText(CommonUtils
                .formatDecimal(arrange.guideAllPreMoney));
        receivedView.setText(CommonUtils
                .formatDecimal(arrange.currentSpotReceipt));
        selfReceivedView.setText(CommonUtils
                .formatDecimal(selfReceivedTotal));
        otherIncomeView.setText(CommonUtils
                .formatDecimal(financialIncome));
        expendTotalView.setText(CommonUtils
                .formatDecimal(total));
        // Example: receipt 1000 + advance 500 + self-pay received 200 + other income 100 −
        // expenses 1420 gives a balance of 380, rendered in bold through Html.fromHtml.
        String text = "<B>"
                + CommonUtils
                .formatDecimal(arrange.currentSpotReceipt
                        + arrange.guideAllPreMoney
                        + selfReceivedTotal
                        + financialIncome
                        - total) + "</B>";
        balanceView.setText(Html.fromHtml(text));
    }

    private void computeTotals() {
        if (arrange == null) {
            return;
        }
        // Every category list is scanned once per day, so items whose whichDay is outside 1..days
        // are never counted.
        for (int i = 1; i <= arrange.days; i++) {
            // sum is reset to 0 after each category so that each map gets only its own category's
            // amount, while daySum keeps adding across categories.
            double sum = 0;
            double daySum = 0;
            for (NewHotelArrangeMapList hotelArrangeMap : arrange.hotelArrangeMapList) {
                if (i == hotelArrangeMap.whichDay) {
                    sum += hotelArrangeMap.realGuidePayMoney;
                }
            }
            hotelMoney.put(i, sum);
            daySum += sum;
            sum = 0;
            for (NewRestaurantArrangeMapList restaurantArrangeMap : arrange.restaurantArrangeMapList) {
                if (i == restaurantArrangeMap.whichDay) {
                    sum += restaurantArrangeMap.realGuidePayMoney;
                }
            }
            restaurantMoney.put(i, sum);
            daySum += sum;
            sum = 0;
            for (NewSelfPayArrangeMapList selfPayingArrangeMap : arrange.selfPayArrangeMapList) {
                if (i == selfPayingArrangeMap.whichDay) {
                    sum += selfPayingArrangeMap.realGuidePayMoney;
                    // Self-pay income accumulates here, but only the guide's payment goes into the
                    // day's expense.
                    selfReceivedTotal += selfPayingArrangeMap.realGetMoney;
                }
            }
            selfPayMoney.put(i, sum);
            daySum += sum;
            sum = 0;
            for (NewScenicArrangeMapList scenicArrangeMap : arrange.scenicArrangeMapList) {
                if (i == scenicArrangeMap.whichDay) {
                    sum += scenicArrangeMap.realGuidePayMoney;
                }
            }
            scenicMoney.put(i, sum);
            daySum += sum;
            sum = 0;
            for (NewTicketArrangeMapList ticketArrangeMap : arrange.ticketArrangeMapList) {
                if (i == ticketArrangeMap.whichDay) {
                    sum += ticketArrangeMap.realGuidePayMoney;
                }
            }
            ticketMoney.put(i, sum);
            daySum += sum;
            sum = 0;
            for (NewOtherArrangeMapList otherArrangeMap : arrange.otherArrangeMapList) {
                if (i == otherArrangeMap.whichDay) {
                    sum += otherArrangeMap.realGuidePayMoney;
                }
            }
            otherMoney.put(i, sum);
            daySum += sum;

            dayTotals.put(i, daySum);
            // totalSum accumulates the expenses of all days.
            totalSum += daySum;
        }
        for (NewFinancialIncomePaymentList i : arrange.financialIncomePaymentMapList) {
            financialIncome += i.price * i.count;
        }
    }

    public void clickBack(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The layout must be set before init, because init looks up its views with findViewById.
        setContentView(R.layout.schedule_arrange_advance_activity);
        init();
    }

    @Override
    public void onPause() {
        // Ends the analytics page started in onResume under the same page name.
        MobclickAgent.onPageEnd("导游预支详情");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart("导游预支详情"); //统计页面
        MobclickAgent.onResume(this);// 统计时长
        super.onResume();
    }
}
