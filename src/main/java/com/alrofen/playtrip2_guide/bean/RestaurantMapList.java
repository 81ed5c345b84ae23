/*
 * Serializable restaurant entry nested in a meal arrangement's list, with id, name, address and
 * phone.
 */
package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;

/**
 * 用餐中餐厅
 * 
 */
public class RestaurantMapList implements Serializable {

	private static final long serialVersionUID = 1L;
	public String restaurantName;
	public String address;
	public long restaurantId;
	public String restanrantMobile;

}
