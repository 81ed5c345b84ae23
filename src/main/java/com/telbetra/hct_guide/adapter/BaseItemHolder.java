/*
 * Cached name text and check image of one BaseItemAdapter row.
 */
package com.telbetra.hct_guide.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class BaseItemHolder {

	TextView  name;
	ImageView check;
}
