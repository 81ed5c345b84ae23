/*
 * Carries six totals for a plan: income, guide cash payments and the part of them actually paid,
 * the agency's payable, and the agency's collections and the part already received. It is
 * Serializable, so a filled instance can be passed as a whole. Each field is a plain double that
 * stays 0.0 until its setter is called.
 */
package com.telbetra.hct_guide.bean;

import java.io.Serializable;

public class PlanInfoSumData implements Serializable {
	private double income;//收入
	private double mTotalGuidePay;//导游现付
	private double mTotalGuidePayed;//导游现付实付
    private double mTotalTravelAgencyPay;//旅行社应付/已付
    private double mTotalCollectReceive;//旅行社收款
    private double mTotalCollectReceived;//旅行社收款已收
    
	public double getIncome() {
		return income;
	}
	public double getmTotalCollectReceive() {
		return mTotalCollectReceive;
	}
	public double getmTotalCollectReceived() {
		return mTotalCollectReceived;
	}
	public double getmTotalGuidePay() {
		return mTotalGuidePay;
	}
	public double getmTotalGuidePayed() {
		return mTotalGuidePayed;
	}
	public double getmTotalTravelAgencyPay() {
		return mTotalTravelAgencyPay;
	}
	public void setIncome(double income) {
		this.income = income;
	}
	public void setmTotalCollectReceive(double mTotalCollectReceive) {
		this.mTotalCollectReceive = mTotalCollectReceive;
	}
	public void setmTotalCollectReceived(double mTotalCollectReceived) {
		this.mTotalCollectReceived = mTotalCollectReceived;
	}
	public void setmTotalGuidePay(double mTotalGuidePay) {
		this.mTotalGuidePay = mTotalGuidePay;
	}
	public void setmTotalGuidePayed(double mTotalGuidePayed) {
		this.mTotalGuidePayed = mTotalGuidePayed;
	}
	public void setmTotalTravelAgencyPay(double mTotalTravelAgencyPay) {
		this.mTotalTravelAgencyPay = mTotalTravelAgencyPay;
	}
	/**
	 * Prints all six totals, but in the order income, collections, guide payments, then agency
	 * payable rather than in field order.
	 */
	@Override
	public String toString() {
		return "PlanInfoSumData [income=" + income + ", mTotalCollectReceive="
				+ mTotalCollectReceive + ", mTotalCollectReceived="
				+ mTotalCollectReceived + ", mTotalGuidePay=" + mTotalGuidePay
				+ ", mTotalGuidePayed=" + mTotalGuidePayed
				+ ", mTotalTravelAgencyPay=" + mTotalTravelAgencyPay + "]";
	}
	
	
}
