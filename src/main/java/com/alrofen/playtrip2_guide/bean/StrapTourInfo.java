/*
 * Serializable row for one trip plan, with private fields reached only through getters and
 * setters. It holds the line product id and name, start and end times kept as strings, and the
 * guide's income from the plan.
 */
package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;

public class StrapTourInfo implements Serializable{

	/**
	 * With the UID fixed, streams written before a field change still read back, and any missing
	 * fields take their defaults.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Stored as given; nothing here parses or checks the format.
	 */
	private String endTime;

	private double guideIncome;

	private long lineProductId;

	private String lineProductName;

	private String startTime;

	private long tripPlanId;

	public String getEndTime() {
		return endTime;
	}

	public double getGuideIncome() {
		return guideIncome;
	}

	public long getLineProductId() {
		return lineProductId;
	}

	public String getLineProductName() {
		return lineProductName;
	}

	public String getStartTime() {
		return startTime;
	}

	public long getTripPlanId() {
		return tripPlanId;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setGuideIncome(double guideIncome) {
		this.guideIncome = guideIncome;
	}

	public void setLineProductId(long lineProductId) {
		this.lineProductId = lineProductId;
	}

	public void setLineProductName(String lineProductName) {
		this.lineProductName = lineProductName;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setTripPlanId(long tripPlanId) {
		this.tripPlanId = tripPlanId;
	}

}
