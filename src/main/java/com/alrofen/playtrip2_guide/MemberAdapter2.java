/*
 * Builds each ContactItem row in a new view. Member rows use the multiple-choice layout only when
 * the ContactsActivity has multiSelect set; headers and single-select rows use the plain one.
 */
package com.alrofen.playtrip2_guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

/**
 * The contact picker's rows: grey group headers, and members with a check mark when several may be picked.
 */
class MemberAdapter2 extends ArrayAdapter<ContactItem> {
	private final ContactsActivity activity;

	MemberAdapter2(ContactsActivity activity, Context context) {
		super(context, android.R.layout.simple_list_item_1);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactItem item = getItem(position);
		int layout = item.member != null && activity.multiSelect ? android.R.layout.simple_list_item_multiple_choice
				: android.R.layout.simple_list_item_1;
		// convertView is ignored and each row is inflated anew, since the layout can differ from
		// row to row.
		TextView view = (TextView) LayoutInflater.from(getContext()).inflate(layout, parent, false);
		view.setText(item.member == null ? item.groupName : item.member.name);
		// Only the multiple-choice layout gives a CheckedTextView, so item.checked is applied only
		// to those rows.
		if (view instanceof CheckedTextView) {
			((CheckedTextView) view).setChecked(item.checked);
		}
		// Only headers get a background, which is safe because no view is reused.
		if (item.member == null) {
			view.setBackgroundColor(0xFFDDDDDD);
		}
		return view;
	}
}
