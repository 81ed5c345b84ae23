/*
 * Caches the driver name, driver mobile and licence TextViews of one TripBusAdapter row.
 */
package com.telbetra.hct_guide.adapter;

import android.widget.TextView;

class TripBusViewHolder {
	final TripBusAdapter adapter;
	
	TripBusViewHolder(TripBusAdapter adapter){
		this.adapter = adapter;
	}
	
	TextView driverNameView;
	TextView driverMobileView;
	TextView licenceNumberView;
}
