/*
 * Caches the name, mobile and trip-date TextViews of one TripGuideAdapter row.
 */
package com.telbetra.hct_guide.adapter;

import android.widget.TextView;

class TripGuideViewHolder {
	final TripGuideAdapter adapter;
	
	TripGuideViewHolder(TripGuideAdapter adapter){
		this.adapter = adapter;
	}
	
	TextView nameView;
	TextView mobileView;
	TextView tripDateView;
}
