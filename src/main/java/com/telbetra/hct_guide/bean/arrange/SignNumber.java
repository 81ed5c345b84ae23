/*
 * Holds one string sign number behind a plain getter and setter.
 */
package com.telbetra.hct_guide.bean.arrange;

public class SignNumber {
	private String signNumber;

	public String getSignNumber() {
		return signNumber;
	}

	public void setSignNumber(String signNumber) {
		this.signNumber = signNumber;
	}
}
