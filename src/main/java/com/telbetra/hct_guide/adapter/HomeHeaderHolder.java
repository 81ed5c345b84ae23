/*
 * Caches the income and plan-count TextViews of the home list header that TripPlanAdapter builds.
 */
package com.telbetra.hct_guide.adapter;

import android.widget.TextView;

class HomeHeaderHolder {
	final TripPlanAdapter adapter;
	
	HomeHeaderHolder(TripPlanAdapter adapter){
		this.adapter = adapter;
	}
	
	TextView allIncomeView;
	TextView yearIncomeView;
	TextView monthIncomeView;
	TextView planCountView;
}
