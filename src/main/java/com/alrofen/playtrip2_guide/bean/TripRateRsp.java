/*
 * Adds a TripRate to the fields inherited from Member.
 */
package com.alrofen.playtrip2_guide.bean;

public class TripRateRsp extends Member {

	public TripRate rate;
}
