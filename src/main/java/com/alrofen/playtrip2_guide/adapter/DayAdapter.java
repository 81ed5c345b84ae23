/*
 * Shows a list of strings as padded TextViews with id row_title.
 */
package com.alrofen.playtrip2_guide.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.R;

/**
 * A list of labels, each in a TextView row_title.
 */
public class DayAdapter extends ArrayAdapter<String> {
	public DayAdapter(Context context) {
		// The layout resource is 0 because getView builds every row itself.
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(getContext());
			row.setId(R.id.row_title);
			row.setPadding(24, 24, 24, 24);
		}
		// Recycled rows keep their id and padding and just take the new text.
		row.setText(getItem(position));
		return row;
	}
}
