/*
 * Caches the views of one arrange row so they need not be looked up again: an icon with title and
 * subtitle, five layout and text pairs, a further text block, and a checkbox area, separated by
 * three dividers.
 */
package com.telbetra.hct_guide.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ArrangeViewHolder {

	ImageView icon;
	TextView  title;
	TextView  subtitle;
	View      divider1;

	LinearLayout   layout1;
	TextView       text1;
	LinearLayout   layout2;
	TextView       text2;
	LinearLayout   layout3;
	TextView       text3;
	LinearLayout   layout4;
	TextView       text4;
	LinearLayout   layout5;
	TextView       text5;

	View           divider2;
	TextView       text6;
	TextView       text7;
	LinearLayout   layout6;
	TextView       text8;

	View           divider3;
	CheckBox       checkBox;
	TextView       text9;

	ArrangeViewHolder(ArrangeAdapter adapter) {
	}
}
