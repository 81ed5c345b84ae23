/*
 * Extends BaseArrange with only an insurance type string; every other field, including price and
 * count, is inherited.
 */
package com.telbetra.hct_guide.bean.arrange;

public class InsuranceArrange extends BaseArrange {

	private String insuranceType;

	public String getInsuranceType() {
		return insuranceType;
	}

	public void setInsuranceType(String insuranceType) {
		this.insuranceType = insuranceType;
	}
	
}
