/*
 * Holds one route plan's summary: head counts, dates, product and agency names, audit and
 * reimbursement status, income, the outing sheet, driver and vehicle, the current reimbursing
 * guide, the handling staff member and a child department name. Every member is a plain property,
 * and toString renders most of them as one line.
 */
package com.telbetra.hct_guide.bean;

import java.io.Serializable;

public class TripPlan implements Serializable{
	/**
	 * Fixed at 1L so serialized TripPlan instances stay readable after compatible field changes.
	 * Changing it makes streams written under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/** 线路规划id */
	private long id;
	/** 线路规划成人数 */
	private int adultCount;
	/** 线路规划儿童数*/
	private int childCount;
	/** 线路规划出行日期*/
	private String startPlanDate;
	/** 线路规划返回日期*/
	private String endPlanDate;
	/** 产品名称*/
	private String productName;
	/** 组团社名称*/
	private String travelAgencyName;
	/** 导游经理审核状态*/
	private String auditStatus;
	/** 报账状态*/
	private String reimbStatus;
	/** 实际收入*/
	private double income;
	/** 外出带团单*/
	private String planNumber;
	/** 外出带团单id*/
	private long planId;
	/** 导游id*/
	private long guideId;
	/** 司机手机*/
	private String driverMobileNumber;
	/** 司机姓名*/
	private String driverName;
	/** 车牌号*/
	private String licenceNumber;
	/** 当前报账导游姓名*/
	private String guideName;
	/** 当前报账导游手机号*/
	private String guideMobileNumber;
	/** 经管人员姓名*/
	private String dutyOPUserRealName;
	/**经管人员手机号*/
	private String dutyOPUserMobileNumber;
	/**
	 * Has no rule in this class; like the other strings it is null until set, and toString prints
	 * it last.
	 */
	private String childDepartmentName;
	public int getAdultCount() {
		return adultCount;
	}
	public String getAuditStatus() {
		return auditStatus;
	}
	public int getChildCount() {
		return childCount;
	}
	public String getChildDepartmentName() {
		return childDepartmentName;
	}
	public String getDriverMobileNumber() {
		return driverMobileNumber;
	}
	public String getDriverName() {
		return driverName;
	}
	public String getDutyOPUserMobileNumber() {
		return dutyOPUserMobileNumber;
	}
	public String getDutyOPUserRealName() {
		return dutyOPUserRealName;
	}
	public String getEndPlanDate() {
		return endPlanDate;
	}
	/**
	 * Returns 0 when never set, because guideId is a primitive long. The same holds for getId and
	 * getPlanId, so here 0 cannot be told apart from an unset id.
	 */
	public long getGuideId() {
		return guideId;
	}
	public String getGuideMobileNumber() {
		return guideMobileNumber;
	}
	public String getGuideName() {
		return guideName;
	}
	public long getId() {
		return id;
	}
	/**
	 * Income is a double, so amounts carry binary rounding: 0.1 + 0.2 stored here reads back as
	 * 0.30000000000000004. An unset income reads as 0.0.
	 */
	public double getIncome() {
		return income;
	}
	public String getLicenceNumber() {
		return licenceNumber;
	}
	public long getPlanId() {
		return planId;
	}
	public String getPlanNumber() {
		return planNumber;
	}
	public String getProductName() {
		return productName;
	}
	public String getReimbStatus() {
		return reimbStatus;
	}
	/**
	 * Dates are strings that are neither parsed nor compared, so nothing checks that endPlanDate
	 * follows startPlanDate.
	 */
	public String getStartPlanDate() {
		return startPlanDate;
	}
	public String getTravelAgencyName() {
		return travelAgencyName;
	}
	public void setAdultCount(int adultCount) {
		this.adultCount = adultCount;
	}
	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}
	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}
	public void setChildDepartmentName(String childDepartmentName) {
		this.childDepartmentName = childDepartmentName;
	}
	/**
	 * The three driver fields match TripBus's fields by name but are stored flat here; nothing
	 * keeps them in step with any TripBus.
	 */
	public void setDriverMobileNumber(String driverMobileNumber) {
		this.driverMobileNumber = driverMobileNumber;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public void setDutyOPUserMobileNumber(String dutyOPUserMobileNumber) {
		this.dutyOPUserMobileNumber = dutyOPUserMobileNumber;
	}
	public void setDutyOPUserRealName(String dutyOPUserRealName) {
		this.dutyOPUserRealName = dutyOPUserRealName;
	}
	public void setEndPlanDate(String endPlanDate) {
		this.endPlanDate = endPlanDate;
	}
	public void setGuideId(long guideId) {
		this.guideId = guideId;
	}
	public void setGuideMobileNumber(String guideMobileNumber) {
		this.guideMobileNumber = guideMobileNumber;
	}
	public void setGuideName(String guideName) {
		this.guideName = guideName;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setIncome(double income) {
		this.income = income;
	}
	public void setLicenceNumber(String licenceNumber) {
		this.licenceNumber = licenceNumber;
	}
	public void setPlanId(long planId) {
		this.planId = planId;
	}
	public void setPlanNumber(String planNumber) {
		this.planNumber = planNumber;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setReimbStatus(String reimbStatus) {
		this.reimbStatus = reimbStatus;
	}
	public void setStartPlanDate(String startPlanDate) {
		this.startPlanDate = startPlanDate;
	}
	public void setTravelAgencyName(String travelAgencyName) {
		this.travelAgencyName = travelAgencyName;
	}
	@Override
	public String toString() {
		// Concatenates fields in a fixed order. Null strings print as null, and income prints with
		// a decimal point, as in income=1200.0. dutyOPUserMobileNumber and serialVersionUID are
		// not included.
		return "TripPlan [id=" + id + ", adultCount=" + adultCount
				+ ", childCount=" + childCount + ", startPlanDate="
				+ startPlanDate + ", endPlanDate=" + endPlanDate
				+ ", productName=" + productName + ", travelAgencyName="
				+ travelAgencyName + ", auditStatus=" + auditStatus
				+ ", reimbStatus=" + reimbStatus + ", income=" + income
				+ ", planNumber=" + planNumber + ", planId=" + planId
				+ ", guideId=" + guideId + ", driverMobileNumber="
				+ driverMobileNumber + ", driverName=" + driverName
				+ ", licenceNumber=" + licenceNumber + ", guideMobileNumber="
				+ guideMobileNumber + ", guideName=" + guideName
				+ ", dutyOPUserRealName=" + dutyOPUserRealName
				+ ", childDepartmentName=" + childDepartmentName + "]";
	}
	
}
