/*
 * Renders financial statistics as nested lists: each outer row holds a group of detail items, each
 * detail item either shows a name and value or, when its value is a list, a list of goods groups,
 * and each goods group in turn lists name and value items. Four adapters and their holders form
 * the levels, each inner list being an ExpandableHeightListView whose adapter is created once per
 * row view and then handed the data for the current position on every bind. The inner classes
 * share the outer inflater and context, and the two leaf levels colour the value text by the
 * item's integer type.
 */
package com.telbetra.hct_guide.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetra.hct_guide.bean.PlanFinancialStatisticsDetailItem;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.widget.ExpandableHeightListView;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;

public class FinancialDetailAdapter extends BaseAdapter {

	Context context;
	/**
	 * One entry per outer row; each inner list is shown as one block.
	 */
	public List<List<PlanFinancialStatisticsDetailItem>> groups = new ArrayList<List<PlanFinancialStatisticsDetailItem>>();

	LayoutInflater inflater;

	public FinancialDetailAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public List<PlanFinancialStatisticsDetailItem> getGroup(int index) {
		return groups.get(index);
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		List<PlanFinancialStatisticsDetailItem> group = getGroup(position);

		FinancialChildListHolder holder = null;

		if (convertView == null) {
			holder = new FinancialChildListHolder();
			convertView = inflater.inflate(
					R.layout.tripplan_financial_statistics_detail_list_item,
					parent, false);
			holder.childList = (ExpandableHeightListView) convertView
					.findViewById(R.id.financial_statistics_detail_item_child_list);
			// The group passed here only seeds the adapter; the assignment below sets the real
			// data on every bind, including reuse.
			holder.adapter = new FinancialDetailItemAdapter(group);
			holder.childList.setAdapter(holder.adapter);
			convertView.setTag(holder);
		} else {
			holder = (FinancialChildListHolder) convertView.getTag();
		}

		// Swapping the list and notifying is what makes a recycled row show this position's group
		// instead of the one it was inflated with.
		holder.adapter.items = group;
		holder.adapter.notifyDataSetChanged();

		return convertView;
	}

	class FinancialChildListHolder {
		ExpandableHeightListView childList;
		FinancialDetailItemAdapter adapter;
	}

	/**
	 * Second level: one row per detail item of a group, bound either as a name and value pair or
	 * as an embedded goods list.
	 */
	class FinancialDetailItemAdapter extends BaseAdapter {

		public List<PlanFinancialStatisticsDetailItem> items;

		public FinancialDetailItemAdapter(List<PlanFinancialStatisticsDetailItem> items) {
			super();
			this.items = items;
		}

		public PlanFinancialStatisticsDetailItem getDetailItem(int index) {
			return items.get(index);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getDetailItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			PlanFinancialStatisticsDetailItem item = getDetailItem(position);

			FinancialDetailItemHolder holder = null;
			if (convertView == null) {
				holder = new FinancialDetailItemHolder();
				// Inflated with no parent, so the row layout's root layout parameters are not
				// applied inside the embedded list.
				convertView = inflater.inflate(
						R.layout.tripplan_financial_statistics_detail_list_item_childlist_item,
						null, false);
				holder.name = (TextView) convertView
						.findViewById(R.id.tripplan_financial_statistics_detail_list_child_name);
				holder.value = (TextView) convertView
						.findViewById(R.id.tripplan_financial_statistics_detail_list_child_value);
				holder.goodsList = (ExpandableHeightListView) convertView
						.findViewById(R.id.financial_statistics_detail_shop_goods_list);
				holder.goodsAdapter = new FinancialGoodsListAdapter();
				holder.goodsList.setAdapter(holder.goodsAdapter);
				convertView.setTag(holder);
			} else {
				holder = (FinancialDetailItemHolder) convertView.getTag();
			}

			// A List value switches the row to goods mode: the raw list is cast unchecked and has
			// to hold lists of detail items, one per goods group.
			if (item.getValue() instanceof List) {
				holder.name.setVisibility(View.GONE);
				holder.value.setVisibility(View.GONE);
				holder.goodsList.setVisibility(View.VISIBLE);
				holder.goodsAdapter.groups = (List)item.getValue();
			} else {
				holder.name.setVisibility(View.VISIBLE);
				holder.value.setVisibility(View.VISIBLE);
				// In plain mode the goods adapter keeps whatever groups it had but stays hidden.
				holder.goodsList.setVisibility(View.GONE);
				holder.name.setText(item.getName());
				holder.value.setText(CommonUtils.toSafeString(item.getValue()));
			}
			// Notified in both modes so a reused row's embedded list redraws after its groups
			// change.
			holder.goodsAdapter.notifyDataSetChanged();
			
			// Types 1 and 2 give yellow, 3 and 4 red, 5 green, and any other value, including 0,
			// black; the colour is set even when the value view is hidden.
			if(item.getType() == 1){
				holder.value.setTextColor(context.getResources().getColor(R.color.app_yellow));
			}else if(item.getType() == 2){
				holder.value.setTextColor(context.getResources().getColor(R.color.app_yellow));
			}else if(item.getType() == 3){
				holder.value.setTextColor(context.getResources().getColor(R.color.app_red));
			}else if(item.getType() == 4){
				holder.value.setTextColor(context.getResources().getColor(R.color.app_red));
			}else if(item.getType() == 5){
				holder.value.setTextColor(context.getResources().getColor(R.color.app_green));
			}else{
				holder.value.setTextColor(context.getResources().getColor(R.color.app_black));
			}
			
			// Only the first item of each group gets the distinct parsed background; every later
			// item is reset to white, which a recycled view needs.
			if(position == 0){
				convertView.setBackgroundColor(Color.parseColor("#fffcf5"));
			}else{
				convertView.setBackgroundColor(context.getResources().getColor(R.color.app_white));
			}
			
			return convertView;
		}

	}

	class FinancialDetailItemHolder {
		TextView name;
		TextView value;
		/**
		 * Shown instead of the name and value when the detail's value is a list.
		 */
		ExpandableHeightListView goodsList;
		FinancialGoodsListAdapter goodsAdapter;
	}

	/**
	 * Third level: one row per goods group, each holding a further embedded list of that group's
	 * items.
	 */
	class FinancialGoodsListAdapter extends BaseAdapter {

		/**
		 * Starts empty and is replaced wholesale by FinancialDetailItemAdapter when a detail value
		 * is a list.
		 */
		public List<List<PlanFinancialStatisticsDetailItem>> groups = new ArrayList<List<PlanFinancialStatisticsDetailItem>>();

		public List<PlanFinancialStatisticsDetailItem> getGroup(int position) {
			return groups.get(position);
		}

		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int position) {
			return getGroup(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			List<PlanFinancialStatisticsDetailItem> group = getGroup(position);

			FinancialGoodsListHolder holder = null;

			if (convertView == null) {
				holder = new FinancialGoodsListHolder();
				convertView = inflater
						.inflate(
								R.layout.tripplan_financial_statistics_detail_list_item_childlist_item_goodslist_item,
								null, false);
				holder.childList = (ExpandableHeightListView) convertView
						.findViewById(R.id.financial_statistics_detail_item_child_list_item_goods_list);
				// As at the outer level, the constructor argument is replaced on each bind below.
				holder.adapter = new FinancialGoodsAdapter(group);
				holder.childList.setAdapter(holder.adapter);
				convertView.setTag(holder);
			} else {
				holder = (FinancialGoodsListHolder) convertView.getTag();
			}

			holder.adapter.items = group;
			holder.adapter.notifyDataSetChanged();

			return convertView;
		}

	};

	class FinancialGoodsListHolder {
		ExpandableHeightListView childList;
		FinancialGoodsAdapter adapter;
	}

	/**
	 * Leaf level: each goods item is shown as name and value text, coloured by type with the same
	 * mapping as the detail items.
	 */
	class FinancialGoodsAdapter extends BaseAdapter {

		public List<PlanFinancialStatisticsDetailItem> items;

		public FinancialGoodsAdapter(List<PlanFinancialStatisticsDetailItem> items) {
			super();
			this.items = items;
		}

		public PlanFinancialStatisticsDetailItem getGoodsItem(int index) {
			return items.get(index);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getGoodsItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			PlanFinancialStatisticsDetailItem item = getGoodsItem(position);

			FinancialGoodsHolder holder = null;
			if (convertView == null) {
				holder = new FinancialGoodsHolder();
				convertView = inflater
						.inflate(
								R.layout.tripplan_financial_statistics_detail_list_item_childlist_item_goodslist_item_childlist_item,
								null, false);
				holder.name = (TextView) convertView
						.findViewById(R.id.tripplan_financial_statistics_detail_list_child_goods_list_child_name);
				holder.value = (TextView) convertView
						.findViewById(R.id.tripplan_financial_statistics_detail_list_child_goods_list_child_value);
				convertView.setTag(holder);
			} else {
				holder = (FinancialGoodsHolder) convertView.getTag();
			}
			
			holder.name.setText(item.getName());
			// getValue returns a general object, so it is turned into text with
			// CommonUtils.toSafeString before display.
			holder.value.setText(CommonUtils.toSafeString(item.getValue()));
			
			if(item.getType() == 1){
				holder.value.setTextColor(context.getResources().getColor(R.color.app_yellow));
			}else if(item.getType() == 2){
				holder.value.setTextColor(context.getResources().getColor(R.color.app_yellow));
			}else if(item.getType() == 3){
				holder.value.setTextColor(context.getResources().getColor(R.color.app_red));
			}else if(item.getType() == 4){
				holder.value.setTextColor(context.getResources().getColor(R.color.app_red));
			}else if(item.getType() == 5){
				holder.value.setTextColor(context.getResources().getColor(R.color.app_green));
			}else{
				holder.value.setTextColor(context.getResources().getColor(R.color.app_black));
			}
			
			return convertView;
		}

	};

	class FinancialGoodsHolder {
		TextView name;
		TextView value;
	}

}
