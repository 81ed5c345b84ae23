/*
 * Serializable record of one day's meal arrangement. It holds the billing and payment amounts, the
 * payment type and status, contact and receipt fields and the meal standard, with the restaurants
 * used kept in a nested list.
 */
package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用餐
 * 
 */
public class NewRestaurantArrangeMapList implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 用餐编号
	 */
	public long arrangeId;
	/**
	 * 第几天
	 */
	public int whichDay;
	public double realCount;
	public double reduceMoney;
	public double orignalRealGuidePayMoney;
	public double memberCount;
	public double realGuidePayMoney;
	public double needPayMoney;
	public int billStatus;
	public String billUpdateTime;
	public String address;
	public int payType;
	public double guidePayMoney;
	public double payedMoney;
	public double price;
	public String dateTime;
	public String remark;
	public String restaurantName;
	public String restanrantMobile;
	public String billRemark;
	public String billImage;
	public String contractNumber;
	public String restaurantStandardType;
	public String restaurantStandardTypeName;
	public long resourceId;
	
	/**
	 * Its element type is also Serializable, which Java serialization of this record needs
	 * whenever the list holds entries.
	 */
	public List<RestaurantMapList> restaurantMapList;
}
