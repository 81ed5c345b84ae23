/*
 * Entry holding an ArrangeOther or a TripOtherInCome, with type marking which kind it is.
 */
package com.alrofen.playtrip2_guide.bean;

public class Other {
	/**
	 * 0 普通销账单项，1其他收入
	 */
	public int type;
	public ArrangeOther other;
	public TripOtherInCome income;
}
