/*
 * Shows a list of strings in sample_adapter_item rows and hides the divider line under the last
 * row.
 */
package com.telbetra.hct_guide.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.R;

public class StringListAdapter extends ArrayAdapter<String> {
	public StringListAdapter(Context context) {
		// Resource id 0 is passed because getView inflates its own layout and never uses
		// ArrayAdapter's default view creation.
		super(context, 0);
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.sample_adapter_item, null);
		}

		TextView textView = (TextView) convertView.findViewById(R.id.row_title);
		textView.setText(getItem(position));

		View driverLine = convertView.findViewById(R.id.driverLine);
		// INVISIBLE keeps the last row the same height as the others. VISIBLE is set again
		// otherwise because a recycled view may come from the last position.
		if (position == getCount() - 1) {
			driverLine.setVisibility(View.INVISIBLE);
		} else {
			driverLine.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

}
