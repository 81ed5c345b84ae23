/*
 * Serializable record of one shopping stop on a trip day: shop, policy name, phone and address,
 * with the consume money beside its original value and the bill fields.
 */
package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;

/**
 * 购物
 * 
 */
public class NewShopArrangeMapList implements Serializable {

	private static final long serialVersionUID = 1L;

	public long resourceId;
	public int whichDay;
	public String remark;
	public String dateTime;
	public double consumeMoney;
	public String shopName;
	public String contractNumber;
	public String shopPolicyName;
	public long arrangeId;
	public int billStatus;
	public double orignalConsumeMoney;
	public String address;
	public String billRemark;
	public String billUpdateTime;

	public String shopMobile;
	public String billImage;
}
