/*
 * Groups a settlement record's agency name, product name, time and amount with its list of
 * operation logs. toString prints each log through its own AccountOperateDeatil.toString, which in
 * turn prints that log's change entries.
 */
package com.alrofen.playtrip2_guide.bean;

import java.util.List;

public class AccountDetail {

    public String travelAgencyName;
    public List<AccountOperateDeatil> logList;

    public double settlementMoney;
    public String time;
    public String lineProductName;

    @Override
    public String toString() {
        return "AccountDetail [travelAgencyName=" + travelAgencyName + ", logList=" + logList + ", settlementMoney="
                + settlementMoney + ", time=" + time + ", lineProductName=" + lineProductName + "]";
    }

}
