/*
 * One plan entry with a type, its text, an id and a creation time stored as a long.
 */
package com.alrofen.playtrip2_guide.bean;

public class Schedule {

	public String planType;
	public String plan;
	public long createTime;
	public long planId;
	
}
