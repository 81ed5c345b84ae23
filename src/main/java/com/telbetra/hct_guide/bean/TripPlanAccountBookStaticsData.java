/*
 * Holds six money sums whose names pair with the per-plan totals of TripPlanAccountBook, for
 * instance sumGuidePay with mTotalGuidePay. No code here adds up any account book; each sum is
 * stored as set.
 */
package com.telbetra.hct_guide.bean;

import java.io.Serializable;

public class TripPlanAccountBookStaticsData implements Serializable{
	/**
	 * Every sum is a double that reads as 0.0 until set, so an unset sum cannot be told apart from
	 * a real zero. Like the other sums, this one is not derived from sumTravelAgencyPay or
	 * sumTravelAgencyPayed.
	 */
	private double sumUnTravelAgencyPayed;
	private double sumTravelAgencyPayed;
	private double sumTravelAgencyPay;
	private double sumGuideIncome;
	private double sumGuideReceive;
	private double sumGuidePay;
	public double getSumGuideIncome() {
		return sumGuideIncome;
	}
	public double getSumGuidePay() {
		return sumGuidePay;
	}
	public double getSumGuideReceive() {
		return sumGuideReceive;
	}
	public double getSumTravelAgencyPay() {
		return sumTravelAgencyPay;
	}
	public double getSumTravelAgencyPayed() {
		return sumTravelAgencyPayed;
	}
	public double getSumUnTravelAgencyPayed() {
		return sumUnTravelAgencyPayed;
	}
	public void setSumGuideIncome(double sumGuideIncome) {
		this.sumGuideIncome = sumGuideIncome;
	}
	public void setSumGuidePay(double sumGuidePay) {
		this.sumGuidePay = sumGuidePay;
	}
	public void setSumGuideReceive(double sumGuideReceive) {
		this.sumGuideReceive = sumGuideReceive;
	}
	public void setSumTravelAgencyPay(double sumTravelAgencyPay) {
		this.sumTravelAgencyPay = sumTravelAgencyPay;
	}
	public void setSumTravelAgencyPayed(double sumTravelAgencyPayed) {
		this.sumTravelAgencyPayed = sumTravelAgencyPayed;
	}
	public void setSumUnTravelAgencyPayed(double sumUnTravelAgencyPayed) {
		this.sumUnTravelAgencyPayed = sumUnTravelAgencyPayed;
	}
}
