/*
 * Gathers a guide's trip account book: dated income rows in incomeStatisticMapList, per-trip money
 * details in dataList, the total reimbursement and income amounts, hasReimbursementMoney, and the
 * trip plan count, with a toString for logging.
 */
package com.alrofen.playtrip2_guide.bean;

import java.util.List;

public class MyTripOrAccountBook {
    public List<MyTripAndMoeny> incomeStatisticMapList;
    public List<MyTripAndMenoyDetails> dataList;
    public float allReimbursementMoney, guideAllIncomeMoney;
    public long guideTripPlanCount;
    public float hasReimbursementMoney;

    @Override
    public String toString() {
        return "MyTripOrAccountBook [incomeStatisticMapList="
                + incomeStatisticMapList + ", dataList=" + dataList
                + ", allReimbursementMoney=" + allReimbursementMoney
                + ", guideAllIncomeMoney=" + guideAllIncomeMoney
                + ", guideTripPlanCount=" + guideTripPlanCount
                + ", hasReimbursementMoney=" + hasReimbursementMoney + "]";
    }

}
