/*
 * Caches the content, user and time text views of a log row in its tag.
 */
package com.telbetra.hct_guide.adapter;

import android.widget.TextView;

class OperationLogViewHolder {
	final OperationLogAdapter adapter;
	TextView content;
	TextView user;
	TextView time;

	OperationLogViewHolder(OperationLogAdapter adapter) {
		this.adapter = adapter;
	}
}
