/*
 * Caches a resource row's two text views so ResourceAdapter skips repeated lookups.
 */
package com.telbetra.hct_guide.adapter;

import android.widget.TextView;

class ResourceViewHolder {

	final ResourceAdapter adapter;

	ResourceViewHolder(final ResourceAdapter adapter) {
		this.adapter = adapter;
	}

	TextView nameView;
	TextView remarkView;

}
