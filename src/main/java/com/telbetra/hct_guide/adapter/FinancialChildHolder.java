/*
 * Caches the name, amount and arrow views of one expandable-list child row for
 * FinancialStatisticsAdapter.
 */
package com.telbetra.hct_guide.adapter;

import android.view.View;
import android.widget.TextView;

class FinancialChildHolder {
	final FinancialStatisticsAdapter adapter;
	FinancialChildHolder(FinancialStatisticsAdapter adapter){
		this.adapter = adapter;
	}
	
	TextView nameView;
	TextView valueView;
	View arrowView;
}
