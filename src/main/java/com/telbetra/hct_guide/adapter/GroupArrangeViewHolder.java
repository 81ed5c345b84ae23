/*
 * Caches a group row's name and count text views in the row tag for reuse.
 */
package com.telbetra.hct_guide.adapter;

import android.widget.TextView;

class GroupArrangeViewHolder {
	final GroupArrangeAdapter adapter;
	TextView name;
	TextView count;
	
	GroupArrangeViewHolder(GroupArrangeAdapter adapter){
		this.adapter = adapter;
	}
}
