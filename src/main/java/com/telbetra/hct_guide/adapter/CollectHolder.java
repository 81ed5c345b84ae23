/*
 * View cache for CollectAdapter; the first four fields are set for header rows, the rest for fee
 * rows.
 */
package com.telbetra.hct_guide.adapter;

import android.view.View;
import android.widget.TextView;

class CollectHolder {

	TextView     groupName;
	TextView     peopleCount;
	TextView     logButton;
	TextView     contact;

	TextView     type;
	View         titleLayout;
	TextView     title;
	TextView     total;
	TextView     time;
	View         status;
	View         confirmButton;
}
