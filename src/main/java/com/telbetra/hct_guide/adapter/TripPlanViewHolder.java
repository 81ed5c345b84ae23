/*
 * Caches the text views of one trip plan row, plus the status button and the back-status marker
 * whose visibility TripPlanAdapter switches on each bind.
 */
package com.telbetra.hct_guide.adapter;

import android.view.View;
import android.widget.TextView;

class TripPlanViewHolder {
	final TripPlanAdapter adapter;
	
	TripPlanViewHolder(TripPlanAdapter adapter){
		this.adapter = adapter;
	}
	
	TextView productNameView;
	TextView planNumberView;
	TextView peopleCountView;
	TextView dateView;
	TextView agencyNameView;
	TextView incomeView;
	TextView statusButton;
	View backStatusView;
}
