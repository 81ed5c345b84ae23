/*
 * Serializable summary of a trip plan for lists, with status and times, the finished flag as an
 * int and the guide income as a double.
 */
package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;

public class TripsData implements Serializable{

	
	private static final long serialVersionUID = 1L;
	public long tripPlanId;//旅行记录编号，
	public String lineProductId;
	public int billStatus;
	public String startTime;
	public String endTime;
	public int isFinished;//是否已经结束
	public String tripNumber;
	public String lineProductName;
	public double guideIncome;//导游收入
	
	@Override
	public String toString() {
		return "TripsData [" +
				"tripPlanId=" + tripPlanId + ", " +
				"lineProductId=" + lineProductId + ", " +
				"billStatus=" + billStatus + ", " +
				"startTime=" + startTime + ", " +
				"endTime=" + endTime + ", " +
				"isFinished=" + isFinished + ", " +
				"tripNumber=" + tripNumber + ", " +
				"lineProductName=" + lineProductName + "]";
	}

	
}
