/*
 * Receives the name and id of the agency picked in TravelAgencyPopupWindow.
 */
package com.alrofen.playtrip2_guide.widget;

public interface TravelAgencySelectListener {
	void onTravelAgencySelected(String name, int agencyId);
}
