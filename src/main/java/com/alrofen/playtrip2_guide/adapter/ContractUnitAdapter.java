/*
 * Fills a list whose row 0 means all units, followed by one row per contract unit, each a padded
 * TextView with id row_title.
 */
package com.alrofen.playtrip2_guide.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.bean.ContractUnit;

import java.util.List;

/**
 * Row 0 stands for all units, then one row per contract unit; the name is in TextView row_title.
 */
public class ContractUnitAdapter extends BaseAdapter {
	public List<ContractUnit> contractUnits;
	private final Context context;

	public ContractUnitAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// The "全部" (all) row is always counted, so a null list still gives one row.
		return 1 + (contractUnits == null ? 0 : contractUnits.size());
	}

	@Override
	public Object getItem(int position) {
		// Row 0 maps to no unit and returns null. Position p maps to contractUnits.get(p - 1).
		return position == 0 ? null : contractUnits.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(context);
			row.setId(R.id.row_title);
			row.setPadding(24, 24, 24, 24);
		}
		// Recycled rows are reused; only their text changes per position.
		row.setText(position == 0 ? "全部" : contractUnits.get(position - 1).travelAgencyName);
		return row;
	}
}
