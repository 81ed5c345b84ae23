/*
 * Lists Member rows in a caller-chosen layout, writing each member's name into its text1 view.
 */
package com.alrofen.playtrip2_guide.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.bean.Member;

/**
 * Members in the given row layout; the row's TextView @android:id/text1 shows the name.
 */
public class MemberListAdapter extends ArrayAdapter<Member> {
	public MemberListAdapter(Context context, int layout, boolean checkable, boolean showName) {
		super(context, layout, android.R.id.text1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super binds toString into text1 first, and the next line overwrites it with name. The
		// layout must contain a TextView with id text1.
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).name);
		return view;
	}
}
