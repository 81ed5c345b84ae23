/*
 * Plain record of a trip plan. It holds the line product and tour number, adult and child counts,
 * names and phone numbers of the accompanying guide and driver, the bus licence number, start and
 * end times, status, finish flag and a chatroom id. toString builds a single line for logging,
 * joining fields as name=value pairs.
 */
package com.alrofen.playtrip2_guide.bean;

public class Trip {
	public long tripPlanId;//旅行计划编号
	public long lineProductId;//专线产品编号
	public String lineProductName;
	public String tripNumber;//团号
	public int adultCount;//成人数量
	public int childCount;//儿童数量
	public String accompanyGuideName; // 随团导游名字
	public String accompanyGuideMobile; // 随团导游联系方式
	public String driverMobile; // 司机联系方式
	public String driverName; // 司机名字
	public String busLincenseNumber; // 车牌号
	public String startTime;
	public String endTime;
	public int billStatus; // 团队状态
	public String guideName; 
	public String guideMobile;
	public int isFinished = 0;//是否结束
	public long chatroomId;
	
	@Override
	public String toString() {
		return "Trip [tripPlanId=" + tripPlanId + ", lineProductId="
				+ lineProductId + ", lineProductName=" + lineProductName
				+ ", tripNumber=" + tripNumber + ", adultCount=" + adultCount
				+ ", childCount=" + childCount + ", accompanyGuideName="
				+ accompanyGuideName + ", accompanyGuideMobile="
				+ accompanyGuideMobile + ", driverMobile=" + driverMobile
				+ ", driverName=" + driverName + ", busLincenseNumber="
				+ busLincenseNumber + ", startTime=" + startTime + ", endTime="
				+ endTime + ", billStatus=" + billStatus + ", guideName="
				+ guideName + ", guideMobile=" + guideMobile + "]";
	}
}
