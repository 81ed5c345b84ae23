/*
 * Serializable summary of one trip plan, with its line product, trip number, start and end times,
 * finish flag and status.
 */
package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;

public class TourGuideGroupEntity implements Serializable{
	private static final long serialVersionUID = 1L;

	public long tripPlanId;//旅行记录编号，
	public long lineProductId;
	public String lineProductName;
	public String tripNumber;
	public String startTime;
	public String endTime;
	public String isFinished;
	public int billStatus;//团队标识
}
