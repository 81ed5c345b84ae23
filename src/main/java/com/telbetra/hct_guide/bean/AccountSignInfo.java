/*
 * Holds a guide's signing fee as a monthly amount, a yearly amount and a unit string. Being
 * Serializable, it can pass through Java serialization as a whole.
 */
package com.telbetra.hct_guide.bean;

import java.io.Serializable;

/**
 * 导游签约费信息
 */
public class AccountSignInfo implements Serializable {
	private double signPayMoneyPerMonth;
	private double signPayMoneyPerYear;
	/**
	 * A free-text label; no code here ties it to either amount or checks it against them.
	 */
	private String signPayUnit;

	public double getSignPayMoneyPerMonth() {
		return signPayMoneyPerMonth;
	}

	public double getSignPayMoneyPerYear() {
		return signPayMoneyPerYear;
	}

	public String getSignPayUnit() {
		return signPayUnit;
	}

	public void setSignPayMoneyPerMonth(double signPayMoneyPerMonth) {
		this.signPayMoneyPerMonth = signPayMoneyPerMonth;
	}

	public void setSignPayMoneyPerYear(double signPayMoneyPerYear) {
		this.signPayMoneyPerYear = signPayMoneyPerYear;
	}

	public void setSignPayUnit(String signPayUnit) {
		this.signPayUnit = signPayUnit;
	}
}
