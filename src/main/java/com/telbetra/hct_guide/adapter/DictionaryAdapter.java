/*
 * Shows a list of plain strings, one text view per row, using the view-holder pattern: getView
 * inflates and tags a row once, then only rebinds the text when a row is recycled.
 */
package com.telbetra.hct_guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;

public class DictionaryAdapter extends BaseAdapter {

	/**
	 * Public and mutable; callers that change it need notifyDataSetChanged for the list to rebind.
	 */
	public List<String> items = new ArrayList<String>();
	private Context context;
	private LayoutInflater inflater;

	public DictionaryAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public String itemAt(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return itemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String item = itemAt(position);
		DictionaryViewHolder holder = null;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// view cached in the tag.
		if (convertView == null) {
			holder = new DictionaryViewHolder(this);
			convertView = inflater.inflate(R.layout.dictionary_list_item, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.dic_item_text);
			convertView.setTag(holder);
		} else {
			holder = (DictionaryViewHolder) convertView.getTag();
		}
		holder.text.setText(item);
		return convertView;
	}

}
