/*
 * Extends BaseArrange with a hotel type and an arrival time, both kept as unparsed strings; all
 * pricing and reimbursement fields come from the base class.
 */
package com.telbetra.hct_guide.bean.arrange;

public class HotelArrange extends BaseArrange {
	private String hotelType;

	private String arrivalTime;

	public String getArrivalTime() {
		return arrivalTime;
	}

	public String getHotelType() {
		return hotelType;
	}

	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public void setHotelType(String hotelType) {
		this.hotelType = hotelType;
	}

}
