/*
 * Holds views for both pay row kinds; the first three are set only for title rows, the rest only
 * for fee rows.
 */
package com.telbetra.hct_guide.adapter;

import android.view.View;
import android.widget.TextView;

class OutTransferPayViewHolder {
	final OutTransferPayAdapter adapter;
	TextView customerName;
	TextView groupCount;
	TextView logButton;
	
	TextView type;
	View titleLayout;
	TextView title;
	TextView total;
	TextView time;
	View status;
	View confirmButton;

	OutTransferPayViewHolder(OutTransferPayAdapter adapter) {
		this.adapter = adapter;
	}
}
