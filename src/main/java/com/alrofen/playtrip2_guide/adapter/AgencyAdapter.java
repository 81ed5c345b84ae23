/*
 * Shows agencies in plain rows, each holding the agency name and a hidden text view with the
 * agency id.
 */
package com.alrofen.playtrip2_guide.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.bean.CooperatedAgencyEntity;

import java.util.List;

/**
 * One row per agency: its name (selectName) and, hidden, its id (selectNameId).
 */
public class AgencyAdapter extends BaseAdapter {
	/**
	 * The list is set from outside. While it is null there are no rows.
	 */
	public List<CooperatedAgencyEntity> agencies;
	private final Context context;

	public AgencyAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return agencies == null ? 0 : agencies.size();
	}

	@Override
	public Object getItem(int position) {
		return agencies.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position. The agency id lives only in the hidden selectNameId text.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows must be LinearLayouts built by this method, or findViewById below finds
		// nothing.
		LinearLayout row = (LinearLayout) convertView;
		// The child views are built only for new rows. Recycled rows keep them and are just
		// refilled.
		if (row == null) {
			row = new LinearLayout(context);
			TextView name = new TextView(context);
			name.setId(R.id.selectName);
			name.setPadding(24, 24, 24, 24);
			TextView id = new TextView(context);
			id.setId(R.id.selectNameId);
			// The id text is GONE, so it takes no space, but it can still be read back from the
			// row view.
			id.setVisibility(View.GONE);
			row.addView(name);
			row.addView(id);
		}
		((TextView) row.findViewById(R.id.selectName)).setText(agencies.get(position).travelAgencyName);
		((TextView) row.findViewById(R.id.selectNameId)).setText(String.valueOf(agencies.get(position).travelAgencyId));
		return row;
	}
}
