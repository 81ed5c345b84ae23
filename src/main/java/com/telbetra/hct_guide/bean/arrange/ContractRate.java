/*
 * Holds four rates (guideRate, shopRate, driverRate and accompanyRate) as strings, with a getter
 * and setter for each; nothing here converts or validates them.
 */
package com.telbetra.hct_guide.bean.arrange;

public class ContractRate {
	/**
	 * Because this is a percentage, a stored "5" means 5 percent, not 0.05, once parsed.
	 */
	private String guideRate;// 导游返点 百分比
	private String shopRate;// 购物店提成
	private String driverRate;
	private String accompanyRate;

	public String getAccompanyRate() {
		return accompanyRate;
	}

	public String getDriverRate() {
		return driverRate;
	}

	public String getGuideRate() {
		return guideRate;
	}

	public String getShopRate() {
		return shopRate;
	}

	public void setAccompanyRate(String accompanyRate) {
		this.accompanyRate = accompanyRate;
	}

	public void setDriverRate(String driverRate) {
		this.driverRate = driverRate;
	}

	public void setGuideRate(String guideRate) {
		this.guideRate = guideRate;
	}

	public void setShopRate(String shopRate) {
		this.shopRate = shopRate;
	}
}
