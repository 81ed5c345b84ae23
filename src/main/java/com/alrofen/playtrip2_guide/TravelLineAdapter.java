/*
 * Lists the travel lines with check marks. The screen's originalLines string records the checked
 * names, each followed by a comma, as in "A,B,". A tap toggles that name in the string, adjusts
 * selectedLineCount, rewrites the save button's count and redraws the rows.
 */
package com.alrofen.playtrip2_guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.alrofen.playtrip2_guide.bean.TravelLine;

/**
 * The lines a guide can lead, each with a check: a tap adds or removes "name," in the screen's originalLines
 * and updates its count and save button.
 */
class TravelLineAdapter extends BaseAdapter implements View.OnClickListener {
	private final ChangeGuideInfor screen;
	private final Context context;

	TravelLineAdapter(ChangeGuideInfor screen, Context context) {
		this.screen = screen;
		this.context = context;
	}

	@Override
	public int getCount() {
		return screen.travelLines.size();
	}

	@Override
	public TravelLine getItem(int position) {
		return screen.travelLines.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
		TravelLine line = getItem(position);
		view.setText(line.lineName);
		// The leading comma makes the match cover whole names only. With "A,AB," and line "B", the
		// search for ",B," in ",A,AB," fails.
		view.setChecked(("," + screen.originalLines).contains("," + line.lineName + ","));
		// The row carries its TravelLine so the one shared click listener knows which line was
		// tapped.
		view.setTag(line);
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		String name = ((TravelLine) view.getTag()).lineName + ",";
		String list = "," + screen.originalLines;
		if (list.contains("," + name)) {
			// For example, with "A,B," and a tap on B, ",A,B," becomes ",A," and then "A,".
			screen.originalLines = list.replace("," + name, ",").substring(1);
			screen.selectedLineCount--;
		} else {
			// Adding always appends "name," at the end, which keeps the trailing-comma format.
			screen.originalLines += name;
			screen.selectedLineCount++;
		}
		screen.saveLineButton.setText("(" + screen.selectedLineCount + ")保存");
		// Redraws the rows so each check mark is recomputed from the updated string.
		notifyDataSetChanged();
	}
}
