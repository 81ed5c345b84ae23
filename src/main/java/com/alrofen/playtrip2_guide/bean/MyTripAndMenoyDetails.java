/*
 * Holds one trip's money details for a guide: the trip plan and line product ids, the agency and
 * line product names, start and end times, and double amounts for guide income, guide fee,
 * management fee, shop and self-pay rebates, balance and residual settlement, with a toString for
 * logging.
 */
package com.alrofen.playtrip2_guide.bean;

public class MyTripAndMenoyDetails {
    public long tripPlanId, lineProductId;
    public String travelAgencyName, startTime, lineProductName, endTime;
    public double manageFee;
    public double guideIncome, balanceMoney, guideFee, selfPayRebateMoney,
            residualSettlement, shopRebateMoney;

    @Override
    public String toString() {
        return "MyTripAndMenoyDetails [tripPlanId=" + tripPlanId
                + ", lineProductId=" + lineProductId + ", travelAgencyName="
                + travelAgencyName + ", startTime=" + startTime
                + ", guideIncome=" + guideIncome + ", endTime=" + endTime
                + ", lineProductName=" + lineProductName + ", manageFee="
                + manageFee + ", balanceMoney=" + balanceMoney + ", guideFee="
                + guideFee + ", shopRebateMoney=" + shopRebateMoney
                + ", selfPayRebateMoney=" + selfPayRebateMoney
                + ", residualSettlement=" + residualSettlement + "]";
    }

}
