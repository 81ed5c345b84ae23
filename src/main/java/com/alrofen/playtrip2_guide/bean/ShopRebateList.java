/*
 * Serializable per-day rebate total for one shop, mirroring SelfPayRebateList with shopName in
 * place of itemName.
 */
package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;

public class ShopRebateList implements
		Serializable {

	private static final long serialVersionUID = 1L;
	//第几天
	public int whichDay;
	//购物商店名（item是自费项目）
	public String shopName;
	//总消费计酬额
	public double sumConsumeMoney;
	//总导游返利额
	public double sumGuideRebateMoney;

}
