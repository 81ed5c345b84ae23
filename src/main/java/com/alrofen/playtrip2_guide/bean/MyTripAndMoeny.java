/*
 * Holds one dated row of income, reimbursement and total balance amounts as floats, all set
 * together in the constructor. The date is kept as a string and never parsed here.
 */
package com.alrofen.playtrip2_guide.bean;

public class MyTripAndMoeny {
	public float incomeMoney, reimbursementMoney,
			allBalanceMoney;
	public String date;

	public MyTripAndMoeny(float incomeMoney, float reimbursementMoney,
			float allBalanceMoney, String date) {
		super();
		this.incomeMoney = incomeMoney;
		this.reimbursementMoney = reimbursementMoney;
		this.allBalanceMoney = allBalanceMoney;
		this.date = date;
	}

	@Override
	public String toString() {
		return "MyTripAndMoeny [incomeMoney=" + incomeMoney
				+ ", reimbursementMoney=" + reimbursementMoney
				+ ", allBalanceMoney=" + allBalanceMoney + ", date=" + date
				+ "]";
	}

}
