/*
 * Forwards a checkbox click to the same onItineraryClick callback as a row click, with the
 * position and the item at that index when clicked.
 */
package com.telbetra.hct_guide.adapter;

import android.view.View;

class ItinerarySelectListener implements View.OnClickListener {
	private final int position;
	final PlanItineraryAdapter adapter;

	ItinerarySelectListener(PlanItineraryAdapter adapter, int position) {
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
