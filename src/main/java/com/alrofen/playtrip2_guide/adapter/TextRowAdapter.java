/*
 * Base list adapter whose rows use the platform's two-line item layout. Subclasses supply the
 * count, the items and the title and detail strings, and getView fills text1 and text2 from them.
 */
package com.alrofen.playtrip2_guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The rows of the adapters here: a title line and a detail line.
 */
abstract class TextRowAdapter extends BaseAdapter {
	final Context context;

	TextRowAdapter(Context context) {
		this.context = context;
	}

	abstract String title(int position);

	abstract String detail(int position);

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view when one is given, so both lines must be rewritten on every
		// bind.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		((TextView) view.findViewById(android.R.id.text1)).setText(title(position));
		((TextView) view.findViewById(android.R.id.text2)).setText(detail(position));
		return view;
	}
}
