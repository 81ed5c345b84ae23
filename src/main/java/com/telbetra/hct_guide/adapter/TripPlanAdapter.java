/*
 * Lists trip plans, optionally preceded by a header row of income totals and plan count taken from
 * homeStatics. The showHeader flag is fixed at construction and shifts every plan by one position
 * in both getCount and getTripPlan. getView binds either the header or a plan row and styles the
 * plan's status button through CommonUtils.applyAuditStatusStyle. It forwards status taps to a
 * TripPlanActionListener along with the tapped position and plan.
 */
package com.telbetra.hct_guide.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetra.hct_guide.bean.HomeStatics;
import com.telbetra.hct_guide.bean.TripPlan;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;

public class TripPlanAdapter extends BaseAdapter {
	private Context context;
	public List<TripPlan> plans = new ArrayList<TripPlan>();
	public HomeStatics homeStatics = new HomeStatics();
	/**
	 * Set only by the constructor; when true, position 0 is the header and plan i sits at position
	 * i + 1.
	 */
	private boolean showHeader;
	/**
	 * May be null or set later; the click handler checks it when the tap happens, not when the row
	 * is bound.
	 */
	TripPlanActionListener listener;

	public TripPlanAdapter(Context context) {
		this(context, false);
	}

	public TripPlanAdapter(Context context, boolean showHeader) {
		this.context = context;
		this.showHeader = showHeader;
	}

	// with the statistics header shown, plans start at position 1
	public TripPlan getTripPlan(int position) {
		// With the header, position 1 maps to plans.get(0); position 0 must not reach here,
		// because plans.get(-1) throws IndexOutOfBoundsException.
		if (showHeader) {
			return plans.get(position - 1);
		}
		return plans.get(position);
	}

	public void setListener(TripPlanActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return showHeader ? plans.size() + 1 : plans.size();
	}

	@Override
	public Object getItem(int position) {
		return getTripPlan(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// BaseAdapter's default single view type means a recycled header view can be offered to a
		// plan row, or the reverse; the instanceof checks inflate a fresh view instead of casting
		// the wrong holder.
		if (showHeader && position == 0) {
			HomeHeaderHolder viewHolder;
			if (convertView != null && convertView.getTag() instanceof HomeHeaderHolder) {
				viewHolder = (HomeHeaderHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.home_list_header, null);
				viewHolder = new HomeHeaderHolder(this);

				viewHolder.allIncomeView = (TextView) convertView.findViewById(R.id.allIncome);
				viewHolder.yearIncomeView = (TextView) convertView.findViewById(R.id.yearIncome);
				viewHolder.monthIncomeView = (TextView) convertView.findViewById(R.id.monthIncome);
				viewHolder.planCountView = (TextView) convertView.findViewById(R.id.planCount);
				convertView.setTag(viewHolder);
			}
			viewHolder.allIncomeView.setText(CommonUtils.formatAmount(homeStatics.getSumIncome()));
			viewHolder.yearIncomeView.setText(CommonUtils.formatAmount(homeStatics.getSumYearIncome()));
			viewHolder.monthIncomeView.setText(CommonUtils.formatAmount(homeStatics.getSumMonthIncome()));
			// Concatenating with an empty string turns the count into text for setText.
			viewHolder.planCountView.setText(homeStatics.getSumOrderCount() + "");
		} else {
			final TripPlan plan = getTripPlan(position);
			TripPlanViewHolder viewHolder;
			if (convertView != null && convertView.getTag() instanceof TripPlanViewHolder) {
				viewHolder = (TripPlanViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.tripplan_list_item, parent, false);
				viewHolder = new TripPlanViewHolder(this);
				viewHolder.productNameView = (TextView) convertView.findViewById(R.id.plan_product_name);
				viewHolder.planNumberView = (TextView) convertView.findViewById(R.id.plan_number);
				viewHolder.peopleCountView = (TextView) convertView.findViewById(R.id.plan_peple_count);
				viewHolder.dateView = (TextView) convertView.findViewById(R.id.plan_date);
				viewHolder.agencyNameView = (TextView) convertView.findViewById(R.id.plan_agency_name);
				viewHolder.incomeView = (TextView) convertView.findViewById(R.id.plan_income);
				viewHolder.backStatusView = convertView.findViewById(R.id.plan_back_status);
				viewHolder.statusButton = (TextView) convertView.findViewById(R.id.plan_status_btn);
				convertView.setTag(viewHolder);
			}

			viewHolder.productNameView.setText(plan.getProductName());
			viewHolder.planNumberView.setText("团号:" + plan.getPlanNumber());
			// Members are shown as adult and child counts with the 大 and 小 labels, so 2 and 1 give
			// 成员:2大1小.
			viewHolder.peopleCountView.setText("成员:" + plan.getAdultCount() + "大" + plan.getChildCount() + "小");
			viewHolder.dateView.setText("团期:" + plan.getStartPlanDate() + " · " + plan.getEndPlanDate());
			viewHolder.incomeView.setText("￥" + CommonUtils.formatAmount(plan.getIncome()));
			viewHolder.agencyNameView.setText("来源:" + CommonUtils.nullToEmpty(plan.getTravelAgencyName()));

			CommonUtils.applyAuditStatusStyle(plan.getReimbStatus(), plan.getAuditStatus(), context, viewHolder.statusButton);

			// A new listener is attached on every bind, so a recycled button reports this row's
			// position and plan rather than those of the row it last showed. The position includes
			// the header offset.
			viewHolder.statusButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onStatusClick(position, plan);
					}
				}
			});
			// The back marker shows only when getAuditStatus is waitAudit and getReimbStatus is
			// back. Comparing from the literal keeps a null status from throwing, and the else
			// branch clears markers left on recycled rows.
			if ("waitAudit".equals(plan.getAuditStatus()) && "back".equals(plan.getReimbStatus())) {
				viewHolder.backStatusView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.backStatusView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
