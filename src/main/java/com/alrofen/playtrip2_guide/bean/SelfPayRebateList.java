/*
 * Serializable per-day rebate total for one self-paid item: the consume sum and the guide rebate
 * sum.
 */
package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;

public class SelfPayRebateList implements Serializable {

	private static final long serialVersionUID = 1L;
	// 第几天
	public int whichDay;
	//item是自费名称
	public String itemName;
	// 总消费计酬额
	public double sumConsumeMoney;
	// 总导游返利额
	public double sumGuideRebateMoney;

}
