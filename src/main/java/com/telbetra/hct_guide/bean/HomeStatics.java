/*
 * Holds the totals for a guide's home page: overall, monthly and yearly income, plus an order
 * count.
 */
package com.telbetra.hct_guide.bean;

/**
 * 导游首页统计
 */
public class HomeStatics {
	/**
	 * Income figures are doubles, so they carry binary rounding; nothing here checks that they
	 * agree with one another.
	 */
	private double sumIncome;
	private double sumMonthIncome;
	private double sumYearIncome;
	private int sumOrderCount; // 订单数量

	public double getSumIncome() {
		return sumIncome;
	}

	public double getSumMonthIncome() {
		return sumMonthIncome;
	}

	public int getSumOrderCount() {
		return sumOrderCount;
	}

	public double getSumYearIncome() {
		return sumYearIncome;
	}

	public void setSumIncome(double sumIncome) {
		this.sumIncome = sumIncome;
	}

	public void setSumMonthIncome(double sumMonthIncome) {
		this.sumMonthIncome = sumMonthIncome;
	}

	public void setSumOrderCount(int sumOrderCount) {
		this.sumOrderCount = sumOrderCount;
	}

	public void setSumYearIncome(double sumYearIncome) {
		this.sumYearIncome = sumYearIncome;
	}

	/**
	 * Prints every field in the order declared, e.g. HomeStatics [sumIncome=12.5,
	 * sumMonthIncome=3.0, sumYearIncome=12.5, sumOrderCount=4].
	 */
	@Override
	public String toString() {
		return "HomeStatics [sumIncome=" + sumIncome + ", sumMonthIncome="
				+ sumMonthIncome + ", sumYearIncome=" + sumYearIncome
				+ ", sumOrderCount=" + sumOrderCount + "]";
	}

}
