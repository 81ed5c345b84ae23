/*
 * Backs an expandable list of financial groups, each holding its own list of items. Group and
 * child lookups index straight into groups and each group's getItems list, so every position must
 * lie within those lists. getGroupView shows a group's name and amount. getChildView shows an
 * item's type name and amount, plus an arrow when the item reports isNext. Views are inflated once
 * and then reused through a holder kept in the view tag.
 */
package com.telbetra.hct_guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telbetra.hct_guide.bean.PlanFinancialStatisticsGroup;
import com.telbetra.hct_guide.bean.PlanFinancialStatisticsItem;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;

public class FinancialStatisticsAdapter extends BaseExpandableListAdapter {
	/**
	 * Public list read on every count and bind; its order sets the order of the groups on screen.
	 */
	public List<PlanFinancialStatisticsGroup> groups = new ArrayList<PlanFinancialStatisticsGroup>();
	private Context context;
	private LayoutInflater inflater;

	public FinancialStatisticsAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public PlanFinancialStatisticsGroup getFinancialGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public PlanFinancialStatisticsItem getFinancialItem(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getFinancialItem(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are the child's index within its group, so the same id repeats across groups.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		FinancialChildHolder holder;

		// A null convertView means a fresh row, so the child layout is inflated and its three
		// views cached; otherwise the tag holds a FinancialChildHolder from an earlier call.
		if (convertView == null) {
			holder = new FinancialChildHolder(this);
			convertView = inflater.inflate(R.layout.tripplan_financial_statistics_list_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tripplan_financial_statistics_child_name);
			holder.valueView = (TextView) convertView.findViewById(R.id.tripplan_financial_statistics_child_value);
			holder.arrowView = convertView.findViewById(R.id.tripplan_financial_statistics_child_arrow);
			convertView.setTag(holder);
		} else {
			holder = (FinancialChildHolder) convertView.getTag();
		}

		// The item type is used as an index into ITEM_TYPE_NAME, so it must lie within that
		// array's bounds.
		holder.nameView.setText(PlanFinancialStatisticsItem.ITEM_TYPE_NAME[getFinancialItem(groupPosition, childPosition).getItemType()]);
		holder.valueView.setText(CommonUtils.formatAmount(getFinancialItem(groupPosition, childPosition).getValue()));
		// GONE rather than INVISIBLE lets the row reclaim the arrow's space when isNext is false.
		holder.arrowView.setVisibility(getFinancialItem(groupPosition, childPosition).isNext() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count comes from the group's own item list, so each group can expand to a different
		// number of rows.
		return groups.get(groupPosition).getItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getFinancialGroup(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		FinancialGroupHolder holder;

		if (convertView == null) {
			holder = new FinancialGroupHolder(this);
			convertView = inflater.inflate(R.layout.tripplan_financial_statistics_list_item_title, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tripplan_financial_statistics_group_name);
			holder.valueView = (TextView) convertView.findViewById(R.id.tripplan_financial_statistics_group_value);
			convertView.setTag(holder);
		} else {
			holder = (FinancialGroupHolder) convertView.getTag();
		}

		holder.nameView.setText(getFinancialGroup(groupPosition).getName());
		holder.valueView.setText(CommonUtils.formatAmount(getFinancialGroup(groupPosition).getValue()));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
