/*
 * Caches the six summary TextViews of the account-book header row so AccountBookAdapter.getView
 * can refill them on a recycled view without further lookups.
 */
package com.telbetra.hct_guide.adapter;

import android.widget.TextView;

class AccountBookHeaderHolder {
	final AccountBookAdapter adapter;

	AccountBookHeaderHolder(AccountBookAdapter adapter) {
		this.adapter = adapter;
	}

	TextView sumGuidePayView;
	TextView sumGuideIncomeView;
	TextView sumGuideReceiveView;
	TextView sumTravelAgencyPayView;
	TextView sumTravelAgencyPayedView;
	TextView sumUnTravelAgencyPayedView;
}
