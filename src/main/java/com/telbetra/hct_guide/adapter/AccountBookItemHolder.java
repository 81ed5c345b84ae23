/*
 * Caches the views of one account-book entry row; AccountBookAdapter finds them once when it
 * inflates the row and gets them back through the view tag when the row is recycled.
 */
package com.telbetra.hct_guide.adapter;

import android.view.View;
import android.widget.TextView;

class AccountBookItemHolder {
	final AccountBookAdapter adapter;

	AccountBookItemHolder(AccountBookAdapter adapter) {
		this.adapter = adapter;
	}

	TextView productNameView;
	TextView planDateView;
	TextView planNumberView;
	TextView travelAgencyView;

	View guidePayLayout;
	TextView guidePayView;

	View guideIncomeLayout;
	TextView guideIncomeView;

	View guideReceiveLayout;
	TextView guideReceiveView;

	View travelAgencyPayLayout;
	TextView travelAgencyPayView;

	View travelAgencyPayedLayout;
	TextView travelAgencyPayedView;

	View travelAgencyUnPayedLayout;
	TextView travelAgencyUnPayedView;
}
