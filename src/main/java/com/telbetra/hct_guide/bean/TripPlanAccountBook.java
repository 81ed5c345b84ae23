/*
 * Holds one plan's account-book row: id, plan number, product and agency names, dates, and six
 * money totals on the travel agency and guide sides. Every value is stored exactly as set; nothing
 * here computes or checks the totals.
 */
package com.telbetra.hct_guide.bean;

import java.io.Serializable;

public class TripPlanAccountBook implements Serializable {
	/**
	 * A primitive long, so an unset id reads as 0.
	 */
	private long id;
	private String planNumber;
	private double mTotalTravelAgencyPay;
	private double mTotalTravelAgencyPayed;
	/**
	 * Stored independently of mTotalTravelAgencyPay and mTotalTravelAgencyPayed; nothing here
	 * recomputes it when either of them changes.
	 */
	private double mUnTotalTravelAgencyPayed;
	private double mTotalGuideIncome;
	private double mTotalGuideReceive;
	private double mTotalGuidePay;
	private String productName;
	private String travelAgencyName;
	private String startPlanDate;
	private String endPlanDate;
	/**
	 * Dates are unparsed strings and are not checked against each other.
	 */
	public String getEndPlanDate() {
		return endPlanDate;
	}
	public long getId() {
		return id;
	}

	public String getPlanNumber() {
		return planNumber;
	}
	public String getProductName() {
		return productName;
	}
	public String getStartPlanDate() {
		return startPlanDate;
	}
	public String getTravelAgencyName() {
		return travelAgencyName;
	}
	/**
	 * The accessor names keep the m prefix with a lowercase letter after get, so JavaBeans
	 * introspection derives the property name mTotalGuideIncome. Renaming the fields or the
	 * accessors changes those property names.
	 */
	public double getmTotalGuideIncome() {
		return mTotalGuideIncome;
	}
	public double getmTotalGuidePay() {
		return mTotalGuidePay;
	}
	public double getmTotalGuideReceive() {
		return mTotalGuideReceive;
	}
	public double getmTotalTravelAgencyPay() {
		return mTotalTravelAgencyPay;
	}
	public double getmTotalTravelAgencyPayed() {
		return mTotalTravelAgencyPayed;
	}
	public double getmUnTotalTravelAgencyPayed() {
		return mUnTotalTravelAgencyPayed;
	}
	public void setEndPlanDate(String endPlanDate) {
		this.endPlanDate = endPlanDate;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setPlanNumber(String planNumber) {
		this.planNumber = planNumber;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setStartPlanDate(String startPlanDate) {
		this.startPlanDate = startPlanDate;
	}
	public void setTravelAgencyName(String travelAgencyName) {
		this.travelAgencyName = travelAgencyName;
	}
	public void setmTotalGuideIncome(double mTotalGuideIncome) {
		this.mTotalGuideIncome = mTotalGuideIncome;
	}
	public void setmTotalGuidePay(double mTotalGuidePay) {
		this.mTotalGuidePay = mTotalGuidePay;
	}
	public void setmTotalGuideReceive(double mTotalGuideReceive) {
		this.mTotalGuideReceive = mTotalGuideReceive;
	}
	public void setmTotalTravelAgencyPay(double mTotalTravelAgencyPay) {
		this.mTotalTravelAgencyPay = mTotalTravelAgencyPay;
	}
	public void setmTotalTravelAgencyPayed(double mTotalTravelAgencyPayed) {
		this.mTotalTravelAgencyPayed = mTotalTravelAgencyPayed;
	}
	public void setmUnTotalTravelAgencyPayed(double mUnTotalTravelAgencyPayed) {
		this.mUnTotalTravelAgencyPayed = mUnTotalTravelAgencyPayed;
	}
}
