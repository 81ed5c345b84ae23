/*
 * Records one fee on a guide's account: an amount, a paid flag, a start and end date, and a
 * creation time, with every date kept as a plain string.
 */
package com.telbetra.hct_guide.bean;

/**
 * 导游账户费用
 */
public class GuideAccountFee {
	private double money;
    /**
     * An int flag rather than a boolean; the class gives no meaning to its values.
     */
    private int isPayed;
    /**
     * Dates are stored exactly as given; nothing here parses them or checks that the start comes
     * before the end.
     */
    private String startDate;
    private String endDate;
    private String createTime;

    public String getCreateTime() {
        return createTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getIsPayed() {
        return isPayed;
    }

    public double getMoney() {
        return money;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setIsPayed(int isPayed) {
        this.isPayed = isPayed;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
