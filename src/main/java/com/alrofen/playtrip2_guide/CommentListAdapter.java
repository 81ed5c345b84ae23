/*
 * Array adapter drawing each CommentItem in the platform two-line item, with the tourist's name
 * above the advice; items are added through the ArrayAdapter methods.
 */
package com.alrofen.playtrip2_guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The comments of the rating summary: the tourist's name over the advice.
 */
class CommentListAdapter extends ArrayAdapter<CommentItem> {
	CommentListAdapter(RateDetail1Activity activity, Context context) {
		super(context, android.R.layout.simple_list_item_2);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given. Both lines are set on every call, so a recycled
		// row always shows the current item.
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		CommentItem item = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(item.name);
		((TextView) view.findViewById(android.R.id.text2)).setText(item.advice);
		return view;
	}
}
