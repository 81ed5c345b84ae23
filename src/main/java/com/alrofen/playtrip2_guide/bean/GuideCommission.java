/*
 * Holds one commission entry for a guide: start time, shop or self-paying item, policy name, total
 * money, commission and an int type, with a toString for logging.
 */
package com.alrofen.playtrip2_guide.bean;

public class GuideCommission {
    public String startTime, shopOrSelfPaying, policyName;
    public double totalMoney, commission;
    public int type;

    @Override
    public String toString() {
        return "GuideCommission [startTime=" + startTime
                + ", shopOrSelfPaying=" + shopOrSelfPaying + ", policyName="
                + policyName + ", totalMoney=" + totalMoney + ", commission="
                + commission + ", type=" + type + "]";
    }

}
