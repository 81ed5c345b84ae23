/*
 * Caches the amount, date range, status and creation time views of a fee row in its tag.
 */
package com.telbetra.hct_guide.adapter;

import android.widget.TextView;

class GuideAccountFeeViewHolder {
	final GuideAccountFeeAdapter adapter;
	TextView money;
	TextView date;
	TextView status;
	TextView createTime;
	GuideAccountFeeViewHolder(GuideAccountFeeAdapter adapter){
		this.adapter = adapter;
	}
}
