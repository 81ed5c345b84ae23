/*
 * Serializable holder for a guide's fee and management fee, plus lists of shop rebate rows and
 * self-paid rebate rows.
 */
package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;
import java.util.List;

public class NewGuideCommission implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 导游费
	 */
	public double guideFee;
	/**
	 * 行政费
	 */
	public double manageFee;
	/**
	 * 每天购物导游返利
	 */
	public List<ShopRebateList> shopRebateList;
	/**
	 * 自费返利
	 */
	public List<SelfPayRebateList> selfPayRebateList;

}
