/*
 * Plain data holder that adds four values to BaseArrange: the guide's real reimbursement receive
 * count and money, selfType and a sell price, each read and written directly with no checks or
 * derived values.
 */
package com.telbetra.hct_guide.bean.arrange;

public class SelfCompanyArrange extends BaseArrange {
    /**
     * 导游实收报账数
     */
	private double guideRealReimbReceiveCount;
    /**
     * 导游实收报账金额
     */
	private double guideRealReimbReceiveMoney;
	private String selfType;
	private double sellPrice;
	public double getGuideRealReimbReceiveCount() {
		return guideRealReimbReceiveCount;
	}
	public double getGuideRealReimbReceiveMoney() {
		return guideRealReimbReceiveMoney;
	}
	public String getSelfType() {
		return selfType;
	}
	public double getSellPrice() {
		return sellPrice;
	}
	/**
	 * The count is a double, so fractional values are stored as given.
	 */
	public void setGuideRealReimbReceiveCount(double guideRealReimbReceiveCount) {
		this.guideRealReimbReceiveCount = guideRealReimbReceiveCount;
	}
	public void setGuideRealReimbReceiveMoney(double guideRealReimbReceiveMoney) {
		this.guideRealReimbReceiveMoney = guideRealReimbReceiveMoney;
	}
	public void setSelfType(String selfType) {
		this.selfType = selfType;
	}
	public void setSellPrice(double sellPrice) {
		this.sellPrice = sellPrice;
	}
}
