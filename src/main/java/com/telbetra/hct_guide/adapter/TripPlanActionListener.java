/*
 * Receives status-button taps from TripPlanAdapter rows, with the adapter position and plan.
 */
package com.telbetra.hct_guide.adapter;

import com.telbetra.hct_guide.bean.TripPlan;

public interface TripPlanActionListener {
	void onStatusClick(int position, TripPlan plan);
}
