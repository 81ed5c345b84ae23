/*
 * Holds a guide's name, mobile number and planned start and end dates, all as plain strings, with
 * no parsing and no check that start comes before end.
 */
package com.telbetra.hct_guide.bean;

public class TripGuide {
	private String guideName;
	/**
	 * Dates stay text, so whatever format the sender uses passes through unchanged.
	 */
	private String startPlanDate;
	private String endPlanDate;
	private String guideMobileNumber;
	public String getEndPlanDate() {
		return endPlanDate;
	}
	public String getGuideMobileNumber() {
		return guideMobileNumber;
	}
	public String getGuideName() {
		return guideName;
	}
	public String getStartPlanDate() {
		return startPlanDate;
	}
	public void setEndPlanDate(String endPlanDate) {
		this.endPlanDate = endPlanDate;
	}
	public void setGuideMobileNumber(String guideMobileNumber) {
		this.guideMobileNumber = guideMobileNumber;
	}
	public void setGuideName(String guideName) {
		this.guideName = guideName;
	}
	public void setStartPlanDate(String startPlanDate) {
		this.startPlanDate = startPlanDate;
	}
}
