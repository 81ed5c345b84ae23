/*
 * List adapter over a caller-owned list of MemberGroup rows, each drawn in the platform two-line
 * item. The top line holds the group and partner agency names, the bottom line the amount due and
 * whether it was received. The list is held by reference, so changes the caller makes show after
 * the adapter is notified.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.bean.MemberGroup;
import com.telbetra.hct_guide.util.CommonUtils;

import java.util.List;

/**
 * Rows of the groups that owe money: group and agency, amount due and whether it was received.
 */
public class CashInAdapter extends BaseAdapter {
	private final Activity activity;
	List<MemberGroup> groups;

	public CashInAdapter(Activity activity, List<MemberGroup> groups) {
		this.activity = activity;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public MemberGroup getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay tied to a group when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		MemberGroup group = groups.get(position);
		// A null entry blanks both lines instead of failing, which also clears any text left in a
		// recycled row.
		if (group == null) {
			((TextView) convertView.findViewById(android.R.id.text1)).setText("");
			((TextView) convertView.findViewById(android.R.id.text2)).setText("");
			return convertView;
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(CommonUtils.nullToEmpty(group.groupName) + "  " + CommonUtils.nullToEmpty(group.partnerAgencyName));
		((TextView) convertView.findViewById(android.R.id.text2)).setText("应收" + CommonUtils.formatDecimal(group.currentNeedPayMoney) + "元  " + (group.isReceived == 1 ? "已收" : "未收"));
		return convertView;
	}
}
