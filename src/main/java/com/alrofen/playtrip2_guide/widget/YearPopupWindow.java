/*
 * Fills the given content view with a focusable popup list: "全部", then the current year and the
 * four before it, newest first. A tap dismisses the popup and hands the row's text to the
 * YearSelectListener.
 */
package com.alrofen.playtrip2_guide.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A drop-down list of "全部" and the last five years, shown in the given content view.
 */
public class YearPopupWindow extends PopupWindow {
	private YearSelectListener listener;

	public YearPopupWindow(View contentView, Activity activity) {
		super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		final List<String> years = new ArrayList<String>();
		years.add("全部");
		// The year is read from the device clock when the popup is built. For year Y the rows are
		// 全部, Y, Y-1, Y-2, Y-3 and Y-4.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 0; i < 5; i++) {
			years.add(String.valueOf(year - i));
		}
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, years));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (listener != null) {
					// Row 0 passes "全部" itself, so a listener must test for it before reading a
					// number.
					listener.onYearSelected(years.get(position));
				}
			}
		});
		((ViewGroup) contentView).addView(list);
	}

	public void setYearSelectListener(YearSelectListener listener) {
		this.listener = listener;
	}
}
