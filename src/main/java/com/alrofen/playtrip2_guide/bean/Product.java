package com.alrofen.playtrip2_guide.bean;

/**
 * 行程安排产品
 * 
 *
 */
public class Product {
	
	/**
	 * 第几天
	 */
	public int day;
	
	/**
	 * 产品名称
	 */
	public String name;
	
	/**
	 * 产品安排
	 */
	public String schedule;

}
