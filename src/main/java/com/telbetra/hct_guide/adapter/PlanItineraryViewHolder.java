/*
 * Caches an itinerary row's day, date, recorded, total and title text views plus its checkbox in
 * the row tag.
 */
package com.telbetra.hct_guide.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

class PlanItineraryViewHolder {
	final PlanItineraryAdapter adapter;
	TextView day;
	TextView date;
	TextView recorded;
	TextView total;
	TextView title;
	CheckBox checkBox;
	
	PlanItineraryViewHolder(PlanItineraryAdapter adapter) {
		this.adapter = adapter;
	}
}
