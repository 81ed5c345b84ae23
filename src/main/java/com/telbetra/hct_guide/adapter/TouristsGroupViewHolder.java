package com.telbetra.hct_guide.adapter;

import android.widget.TextView;

/**
 * Caches the views of a group title row or a tourist row for reuse.
 */
class TouristsGroupViewHolder {
	final TouristsGroupAdapter adapter;
	TextView groupNameView;
	TextView peopleCountView;
	TextView orderNumberTitleView;
	TextView orderNumberView;
	TextView accompanyView;
	TextView groupRemarkView;
	TextView nameView;
	TextView mobileView;
	TextView contactView;
	TextView seqNumberView;
	TextView remarkView;

	TouristsGroupViewHolder(TouristsGroupAdapter adapter) {
		this.adapter = adapter;
	}
}
