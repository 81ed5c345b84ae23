/*
 * Serializable record of one self-paid item arranged for a trip day. It holds the market price,
 * headcount and money actually received, along with billing amounts, payment type and status, a
 * receipt image and a contact phone.
 */
package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;

/**
 * 自费项目
 * 
 */
public class NewSelfPayArrangeMapList implements Serializable {

	private static final long serialVersionUID = 1L;

	public long resourceId;
	public String selfPayItemName;
	public String remark;
	public double marketPrice;
	public double memberCount;
	public double realGetMoney;
	public String dateTime;
	public String address;
	public int whichDay;
	public int payType;
	public String contractNumber;
	public double reduceMoney;
	public double realCount;
	public double price;
	public double orignalRealGuidePayMoney;
	public int billStatus;
	public String billUpdateTime;
	public long arrangeId;
	public double payedMoney;
	public double realGuidePayMoney;
	public double needPayMoney;
	public double guidePayMoney;
	public String billRemark;
	public String billImage;
	public String selfPayMobile;
}
