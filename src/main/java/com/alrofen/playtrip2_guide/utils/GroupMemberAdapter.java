/*
 * Shows each TaskMember in the platform's one-line list row, showing the member's name instead of
 * toString text.
 */
package com.alrofen.playtrip2_guide.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.bean.TaskMember;

/**
 * The members of one task group, one name per row.
 */
public class GroupMemberAdapter extends ArrayAdapter<TaskMember> {
	public GroupMemberAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// simple_list_item_1 is a single TextView, so the row itself can be cast. A TaskMember
		// with no member shows an empty row.
		TextView view = (TextView) super.getView(position, convertView, parent);
		TaskMember tm = getItem(position);
		view.setText(tm.member == null ? "" : tm.member.name);
		return view;
	}
}
