/*
 * Carries a travel agency's guide-app settings as plain properties with no logic beyond getters
 * and setters, and is Serializable so instances can pass whole through Java serialization.
 */
package com.telbetra.hct_guide.bean;

import java.io.Serializable;

public class TravelAgencyConfig implements Serializable{
	
	/**
	 * Kept as a free string; no set of allowed cash types is checked here.
	 */
	private String guideAppDefaultCashType;
	/**
	 * The four option fields are ints rather than booleans, so readers compare the values
	 * themselves. Any field never set reads as 0, and guideAppDefaultCashType reads as null.
	 */
	private int guideAppHidePriceInfo;
	private int guideAppCanInputDriverAndAccompanyRebate;
	private int guideAppCanChooseCustomerTripNumber;
	private int guideAppCanGroupResourceReimb;
	public int getGuideAppCanChooseCustomerTripNumber() {
		return guideAppCanChooseCustomerTripNumber;
	}
	public int getGuideAppCanGroupResourceReimb() {
		return guideAppCanGroupResourceReimb;
	}
	public int getGuideAppCanInputDriverAndAccompanyRebate() {
		return guideAppCanInputDriverAndAccompanyRebate;
	}
	public String getGuideAppDefaultCashType() {
		return guideAppDefaultCashType;
	}
	public int getGuideAppHidePriceInfo() {
		return guideAppHidePriceInfo;
	}
	public void setGuideAppCanChooseCustomerTripNumber(
			int guideAppCanChooseCustomerTripNumber) {
		this.guideAppCanChooseCustomerTripNumber = guideAppCanChooseCustomerTripNumber;
	}
	public void setGuideAppCanGroupResourceReimb(
			int guideAppCanGroupResourceReimb) {
		this.guideAppCanGroupResourceReimb = guideAppCanGroupResourceReimb;
	}
	public void setGuideAppCanInputDriverAndAccompanyRebate(
			int guideAppCanInputDriverAndAccompanyRebate) {
		this.guideAppCanInputDriverAndAccompanyRebate = guideAppCanInputDriverAndAccompanyRebate;
	}
	public void setGuideAppDefaultCashType(String guideAppDefaultCashType) {
		this.guideAppDefaultCashType = guideAppDefaultCashType;
	}
	public void setGuideAppHidePriceInfo(int guideAppHidePriceInfo) {
		this.guideAppHidePriceInfo = guideAppHidePriceInfo;
	}
}
