/*
 * Carries one list row, either a title or an item told apart by its type, with a customer name,
 * child and adult counts, an id and an OutTransferPay.PayFee fee.
 */
package com.telbetra.hct_guide.bean;

public class OutTransferPayItem {
	/**
	 * The two values for type; setType accepts any int, so codes other than these are not
	 * rejected.
	 */
	public static final int TYPE_TITLE = 0;
	public static final int TYPE_ITEM = 1;
	/**
	 * Defaults to 0, which equals TYPE_TITLE, so a new row counts as a title until setType is
	 * called.
	 */
	private int type;
	private String customerName;
	private int childCount;
	private int adultCount;
	private long id;
	private OutTransferPay.PayFee fee;

	public int getAdultCount() {
		return adultCount;
	}

	public int getChildCount() {
		return childCount;
	}

	public String getCustomerName() {
		return customerName;
	}

	public OutTransferPay.PayFee getFee() {
		return fee;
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

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setFee(OutTransferPay.PayFee fee) {
		this.fee = fee;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

}
