/*
 * Forwards a row click to the itinerary adapter's listener, looking up the item at the stored
 * position only when the click happens.
 */
package com.telbetra.hct_guide.adapter;

import android.view.View;

class ItineraryClickListener implements View.OnClickListener {
	private final int position;
	final PlanItineraryAdapter adapter;

	ItineraryClickListener(PlanItineraryAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onItineraryClick(position, adapter.items.get(position));
		}
	}
}
