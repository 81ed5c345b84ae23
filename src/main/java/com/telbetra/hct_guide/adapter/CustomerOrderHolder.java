/*
 * Cached order number, people count and checkbox views of one CustomerOrderAdapter row.
 */
package com.telbetra.hct_guide.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

class CustomerOrderHolder {
	TextView orderNumber;
	TextView peopleCount;
	CheckBox checkBox;
}
