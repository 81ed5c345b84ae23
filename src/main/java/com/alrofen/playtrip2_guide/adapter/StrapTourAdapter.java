/*
 * Shows each StrapTourItem as one row: its title, a fixed label and its formatted income, with one
 * line per trip beneath. updateItems swaps the list and refreshes the view; page is only stored
 * here.
 */
package com.alrofen.playtrip2_guide.adapter;

import android.content.Context;

import com.alrofen.playtrip2_guide.bean.StrapTourInfo;
import com.alrofen.playtrip2_guide.bean.StrapTourItem;
import com.telbetra.hct_guide.util.CommonUtils;

import java.util.ArrayList;

/**
 * One row per year or month: its title and income, then its trips. page is the page the list has loaded.
 */
public class StrapTourAdapter extends TextRowAdapter {
	public int page;
	private ArrayList<StrapTourItem> items;

	public StrapTourAdapter(Context context, ArrayList<StrapTourItem> items, int layout) {
		super(context);
		this.items = items;
	}

	public void updateItems(ArrayList<StrapTourItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	String title(int position) {
		StrapTourItem item = items.get(position);
		return CommonUtils.nullToEmpty(item.getTitle()) + "  收入 " + CommonUtils.formatDecimal(item.getIncomeMoney());
	}

	@Override
	String detail(int position) {
		StringBuilder sb = new StringBuilder();
		// A null data list leaves the detail empty. Otherwise each trip gives its start time, line
		// product name and formatted guide income separated by spaces, with a newline between
		// trips.
		if (items.get(position).getData() != null) {
			for (StrapTourInfo info : items.get(position).getData()) {
				sb.append(sb.length() == 0 ? "" : "\n").append(CommonUtils.nullToEmpty(info.getStartTime())).append(' ')
						.append(CommonUtils.nullToEmpty(info.getLineProductName())).append(' ')
						.append(CommonUtils.formatDecimal(info.getGuideIncome()));
			}
		}
		return sb.toString();
	}
}
