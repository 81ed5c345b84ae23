/*
 * Turns ListItem rows into single text views. A null member marks a group header, shown by its
 * group name on grey; any other row shows the member's name.
 */
package com.alrofen.playtrip2_guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The member list: view type 0 is a group header (grey), 1 a member.
 */
class MemberAdapter extends ArrayAdapter<ListItem> {
	MemberAdapter(MemberListActivity activity, Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}

	@Override
	public int getViewTypeCount() {
		// Two types, so headers recycle only header views and members only member views.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).member == null ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		ListItem item = getItem(position);
		view.setText(item.member == null ? item.groupName : item.member.name);
		// Set in both branches because views are recycled: a member row reusing a header view must
		// lose the grey.
		view.setBackgroundColor(item.member == null ? 0xFFDDDDDD : 0);
		return view;
	}
}
