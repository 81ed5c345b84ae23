/*
 * Holds one customer-order group as read from the server: its contact, its adult and child counts,
 * two guide-collected fee totals and the list of individual fees. Only getters exist, so every
 * value is fixed once the object is filled. Each nested CollectFee is one fee line with its type,
 * title, amount and a reimbursement time kept as an unparsed string.
 */
package com.telbetra.hct_guide.bean;

import java.util.List;

/**
 * One customer-order group with the fees the guide collects for it.
 */
public class CustomerOrderCollect {
	private long id;
	private int adultCount;
	private int childCount;
	private String contactName;
	private String contactMobileNumber;
	/**
	 * Two separate totals, sumGuideCollectReceive and sumGuideCollectReceived, are kept side by
	 * side.
	 */
	private double sumGuideCollectReceive;
	private double sumGuideCollectReceived;
	/**
	 * This may be null when the reply carries no fee list.
	 */
	private List<CollectFee> customerOrderCollectList;

	public long getId() {
		return id;
	}

	public int getAdultCount() {
		return adultCount;
	}

	public int getChildCount() {
		return childCount;
	}

	public String getContactName() {
		return contactName;
	}

	public String getContactMobileNumber() {
		return contactMobileNumber;
	}

	public double getSumGuideCollectReceive() {
		return sumGuideCollectReceive;
	}

	public double getSumGuideCollectReceived() {
		return sumGuideCollectReceived;
	}

	public List<CollectFee> getCustomerOrderCollectList() {
		return customerOrderCollectList;
	}

	public static class CollectFee {
		private long id;
		private String type;
		private String title;
		private double total;
		private String guideRealReimbTime;

		public long getId() {
			return id;
		}

		public String getType() {
			return type;
		}

		public String getTitle() {
			return title;
		}

		public double getTotal() {
			return total;
		}

		public String getGuideRealReimbTime() {
			return guideRealReimbTime;
		}
	}
}
