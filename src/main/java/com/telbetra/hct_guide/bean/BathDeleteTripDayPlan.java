/*
 * Wraps a single itinerary date string, with no parsing or format check.
 */
package com.telbetra.hct_guide.bean;

public class BathDeleteTripDayPlan {
	private String itineraryDate;

	public String getItineraryDate() {
		return itineraryDate;
	}

	public void setItineraryDate(String itineraryDate) {
		this.itineraryDate = itineraryDate;
	}

}
