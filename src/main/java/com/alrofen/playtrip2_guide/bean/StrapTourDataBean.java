/*
 * Top-level result with a trip plan count, total guide income and a list of StrapTourItem groups,
 * each holding StrapTourInfo rows.
 */
package com.alrofen.playtrip2_guide.bean;

import java.util.ArrayList;

public class StrapTourDataBean {

	private long guideTripPlanCount;

	private double guideAllIncomeMoney;

	private ArrayList<StrapTourItem> data;

	/**
	 * Returns the stored list itself, so changes made through it affect this bean.
	 */
	public ArrayList<StrapTourItem> getData() {
		return data;
	}

	public double getGuideAllIncomeMoney() {
		return guideAllIncomeMoney;
	}

	public long getGuideTripPlanCount() {
		return guideTripPlanCount;
	}

	public void setData(ArrayList<StrapTourItem> data) {
		this.data = data;
	}

	public void setGuideAllIncomeMoney(double guideAllIncomeMoney) {
		this.guideAllIncomeMoney = guideAllIncomeMoney;
	}

	public void setGuideTripPlanCount(long guideTripPlanCount) {
		this.guideTripPlanCount = guideTripPlanCount;
	}

}
