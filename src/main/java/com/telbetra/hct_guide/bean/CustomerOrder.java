/*
 * Describes one customer order by its numeric id, order and trip numbers, and adult and child
 * counts, plus a checked flag kept with the data. Because it is Serializable, the whole object,
 * flag included, can pass through Java serialization.
 */
package com.telbetra.hct_guide.bean;

import java.io.Serializable;

public class CustomerOrder implements Serializable {
	private long customerOrderId;
	private String orderNumber;
	private String customerTripNumber;
	private int adultCount;
	private int childCount;
	/**
	 * Selection state lives on the bean itself, so every holder of the same instance sees the same
	 * value. It is not transient, so it is serialized too, and it defaults to false.
	 */
	private boolean checked;

	public int getAdultCount() {
		return adultCount;
	}

	public int getChildCount() {
		return childCount;
	}

	public long getCustomerOrderId() {
		return customerOrderId;
	}

	public String getCustomerTripNumber() {
		return customerTripNumber;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setAdultCount(int adultCount) {
		this.adultCount = adultCount;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public void setCustomerOrderId(long customerOrderId) {
		this.customerOrderId = customerOrderId;
	}

	public void setCustomerTripNumber(String customerTripNumber) {
		this.customerTripNumber = customerTripNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

}
