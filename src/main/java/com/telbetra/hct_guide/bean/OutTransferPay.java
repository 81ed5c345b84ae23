/*
 * Holds one out-transfer customer with adult and child counts, two guide-pay totals and its
 * individual pay fees. Only getters exist. Each PayFee has the same shape as a collect fee: an id,
 * type, title, amount and a reimbursement time kept as a string.
 */
package com.telbetra.hct_guide.bean;

import java.util.List;

/**
 * One out-transfer customer with the fees the guide pays for it.
 */
public class OutTransferPay {
	private long id;
	private String customerName;
	private int adultCount;
	private int childCount;
	/**
	 * Two separate totals, sumGuidePay and sumGuidePayed, are kept side by side.
	 */
	private double sumGuidePay;
	private double sumGuidePayed;
	private List<PayFee> outTransferOrderGuidePayList;

	public long getId() {
		return id;
	}

	public String getCustomerName() {
		return customerName;
	}

	public int getAdultCount() {
		return adultCount;
	}

	public int getChildCount() {
		return childCount;
	}

	public double getSumGuidePay() {
		return sumGuidePay;
	}

	public double getSumGuidePayed() {
		return sumGuidePayed;
	}

	public List<PayFee> getOutTransferOrderGuidePayList() {
		return outTransferOrderGuidePayList;
	}

	public static class PayFee {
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
