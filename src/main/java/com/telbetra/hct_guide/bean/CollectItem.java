/*
 * Holds one row of collected order data: a type code, a group with its child and adult counts, a
 * contact, an id and a CustomerOrderCollect.CollectFee fee. It has no logic; every member is a
 * plain getter or setter.
 */
package com.telbetra.hct_guide.bean;

public class CollectItem {

	/**
	 * No type values are declared in this class, so the meaning of each code lies with its
	 * callers.
	 */
	private int type;
	private String groupName;
	private int childCount;
	private int adultCount;
	private String contactName;
	private String contactMobileNumber;
	private long id;
	/**
	 * Stored by reference; setFee and getFee neither copy nor check for null, so later changes to
	 * the fee object show through this item.
	 */
	private CustomerOrderCollect.CollectFee fee;

	public int getAdultCount() {
		return adultCount;
	}

	public int getChildCount() {
		return childCount;
	}

	public String getContactMobileNumber() {
		return contactMobileNumber;
	}

	public String getContactName() {
		return contactName;
	}

	public CustomerOrderCollect.CollectFee getFee() {
		return fee;
	}

	public String getGroupName() {
		return groupName;
	}

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public void setAdultCount(int adultCount) {
		this.adultCount = adultCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public void setContactMobileNumber(String contactMobileNumber) {
		this.contactMobileNumber = contactMobileNumber;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setFee(CustomerOrderCollect.CollectFee fee) {
		this.fee = fee;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

}
