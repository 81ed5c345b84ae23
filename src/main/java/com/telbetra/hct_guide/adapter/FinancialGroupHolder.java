/*
 * Caches the name and amount views of one group title row in FinancialStatisticsAdapter.
 */
package com.telbetra.hct_guide.adapter;

import android.widget.TextView;

class FinancialGroupHolder {
	final FinancialStatisticsAdapter adapter;
	FinancialGroupHolder(FinancialStatisticsAdapter adapter){
		this.adapter = adapter;
	}

	TextView nameView;
	TextView valueView;
}
