/*
 * Serializable record of one scenic-spot arrangement for a trip day. It carries the spot and item
 * names, tour time and duration, order and contract numbers, and the billing and payment amounts.
 */
package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;

/**
 * 景区
 * 
 */
public class NewScenicArrangeMapList implements Serializable{

	/**
	 * Fixed at 1, so adding fields keeps older serialized forms readable, with the new fields left
	 * at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	
	public double needPayMoney;
	public int payType;
	public double guidePayMoney;
	public double realGuidePayMoney;
	public long resourceId;
	public double price;
	public int whichDay;
	public String remark;
	public String scenicItemName;
	public String scenicName;
	public String dateTime;
	public String tourTime;
	public long arrangeId;
	public double orignalRealGuidePayMoney;
	public double realCount;
	public String billUpdateTime;
	public int billStatus;
	public double tourDuration;
	public double reduceMoney;
	public double memberCount;
	public String billRemark;
	public double payedMoney;
	public String orderNumber;
	public String contractNumber;
	public String billImage;
	
	
}
