/*
 * Extends BaseArrange with scenic-ticket details: a ticket type and a sell price kept apart from
 * the inherited price. It also holds rate and rebate figures for accompany and driver, plus a
 * received count and received money for the guide's real reimbursement. All figures are stored as
 * set, and nothing here derives one from another.
 */
package com.telbetra.hct_guide.bean.arrange;

public class ScenicArrange extends BaseArrange {
	private String ticketType;

	private double sellPrice;

	// 导游返点
	private double accompanyRate;

	// 导游折扣
	private double accompanyRebate;

	// 司机返点
	private double driverRate;

	// 司机折扣
	private double driverRebate;

	/**
	 * An int rather than a boolean, so values other than 0 and 1 are stored unchanged; 0 is the
	 * default.
	 */
	private int isGuideExtra;

	/**
	 * The received count and money sit beside the inherited guideRealReimbMoney, and none of the
	 * three is updated when another changes.
	 */
	private double guideRealReimbReceiveCount;

	private double guideRealReimbReceiveMoney;

	public double getAccompanyRate() {
		return accompanyRate;
	}

	public double getAccompanyRebate() {
		return accompanyRebate;
	}

	public double getDriverRate() {
		return driverRate;
	}

	public double getDriverRebate() {
		return driverRebate;
	}

	public double getGuideRealReimbReceiveCount() {
		return guideRealReimbReceiveCount;
	}

	public double getGuideRealReimbReceiveMoney() {
		return guideRealReimbReceiveMoney;
	}

	public int getIsGuideExtra() {
		return isGuideExtra;
	}

	public double getSellPrice() {
		return sellPrice;
	}

	public String getTicketType() {
		return ticketType;
	}

	public void setAccompanyRate(double accompanyRate) {
		this.accompanyRate = accompanyRate;
	}

	public void setAccompanyRebate(double accompanyRebate) {
		this.accompanyRebate = accompanyRebate;
	}

	public void setDriverRate(double driverRate) {
		this.driverRate = driverRate;
	}

	public void setDriverRebate(double driverRebate) {
		this.driverRebate = driverRebate;
	}

	public void setGuideRealReimbReceiveCount(double guideRealReimbReceiveCount) {
		this.guideRealReimbReceiveCount = guideRealReimbReceiveCount;
	}

	public void setGuideRealReimbReceiveMoney(double guideRealReimbReceiveMoney) {
		this.guideRealReimbReceiveMoney = guideRealReimbReceiveMoney;
	}

	public void setIsGuideExtra(int isGuideExtra) {
		this.isGuideExtra = isGuideExtra;
	}

	public void setSellPrice(double sellPrice) {
		this.sellPrice = sellPrice;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}
}
