/*
 * Receives itinerary row and checkbox clicks with the position and item.
 */
package com.telbetra.hct_guide.adapter;

import com.telbetra.hct_guide.bean.PlanScheduleData.PlanItinerary;

public interface PlanItineraryListener {
	void onItineraryClick(int position, PlanItinerary item);
}
