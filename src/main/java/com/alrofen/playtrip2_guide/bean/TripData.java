/*
 * Holds one trip as plain public fields, read and written directly with no accessors. It is
 * Serializable, so a list of trips can be passed in an Intent extra. Gson fills it by reflection
 * from JSON keys that match the field names. HistoryTripActivity filters on endTime as epoch
 * milliseconds.
 */
package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;

/**
 * 行程
 *
 */
public class TripData implements Serializable{
	/**
	 * Kept fixed so that instances serialized before a compatible change to the fields can still
	 * be read; changing it makes older serialized data fail to load.
	 */
	private static final long serialVersionUID = 1L;
	public long tripId;
	/**
	 * 所属旅行社
	 */
	public String travelAgency;
	public long chatroomId;
	/**
	 * 人员构成
	 */
	public String type;
	/**
	 * 旅行团号
	 */
	public String tripNumber;
	/**
	 * 团队名称
	 */
	public String name;
	/**
	 * 随团导游
	 */
	public String nationalGuide;
	/**
	 * 地接导游
	 */
	public String localGuide;
	/**
	 * 组团社
	 */
	public String organizingAgency;
	/**
	 * 出团日期
	 */
	public long startTime;
	
	/**
	 * 返回日期
	 */
	public long endTime;
	/**
	 * 计划人数
	 */
	public String planPeople;
	/**
	 * 成人
	 */
	public int adultCount;
	/**
	 * 儿童
	 */
	public int childCount;
	/**
	 * 行程大纲及注意事项
	 */
	public String description;
	/**
	 * 紧急联络人
	 */
	public String contactor;
	/**
	 * 紧急联络人电话
	 */
	public String contactorTel;
	/**
	 * 购物安排及收入购物点
	 */
	public String shoppingDesc;
	/**
	 * 其他补充说明
	 */
	public String comment;
	/**
	 * 计调
	 */
	public String creator;
	/**
	 * 创建时间
	 */
	public long createTime;
	/**
	 *  状态
	 */
	public int status;
	/**
	 * 车辆编号
	 */
	public String vehicleNumber;
	/**
	 * 集合地点
	 */
	public String assemblePlace;
	/**
	 * 集合时间
	 */
	public String assembleTime;
	/**
	 * 行程暗号
	 */
	public String passcode;
	/**
	 * 行程状态
	 */
	public int tripStatus;
	/**
	 * 收入
	 */
	public double inCome;
	
	/**
	 * Status codes 1 to 5. An int field left unset by Gson stays 0, which matches none of them.
	 */
	public static final int TRIP_STATUS_FUTURE = 1;//将来
	public static final int TRIP_STATUS_NOW = 2;//正在进行中
	public static final int TRIP_STATUS_BEFOREE = 3;//行程已结束
	public static final int TRIP_STATUS_CHECKED = 4;//已结算
	public static final int TRIP_STATUS_RECONCILIATION = 5;//对账中

	@Override
	public String toString() {
		// Joins every instance field in declaration order; the static constants are left out, and
		// null strings print as null.
		return "TripData [tripId=" + tripId + ", travelAgency=" + travelAgency
				+ ", chatroomId=" + chatroomId + ", type=" + type
				+ ", tripNumber=" + tripNumber + ", name=" + name
				+ ", nationalGuide=" + nationalGuide + ", localGuide="
				+ localGuide + ", organizingAgency=" + organizingAgency
				+ ", startTime=" + startTime + ", endTime=" + endTime
				+ ", planPeople=" + planPeople + ", adultCount=" + adultCount
				+ ", childCount=" + childCount + ", description=" + description
				+ ", contactor=" + contactor + ", contactorTel=" + contactorTel
				+ ", shoppingDesc=" + shoppingDesc + ", comment=" + comment
				+ ", creator=" + creator + ", createTime=" + createTime
				+ ", status=" + status + ", vehicleNumber=" + vehicleNumber
				+ ", assemblePlace=" + assemblePlace + ", assembleTime="
				+ assembleTime + ", passcode=" + passcode + ", tripStatus="
				+ tripStatus + ", inCome=" + inCome + "]";
	}
	
}
