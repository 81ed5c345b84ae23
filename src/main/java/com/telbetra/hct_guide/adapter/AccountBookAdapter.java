/*
 * Feeds a list whose first row is a summary of totals and whose later rows are single account-book
 * entries. getCount adds one row for that header, and getAccountBook maps a list position back to
 * an index in accountBooks by subtracting one. getView picks the layout by position and reuses a
 * recycled view only when its tag holds the matching holder type. It then writes every amount
 * through CommonUtils.formatAmount. The statics and accountBooks fields are public and read at
 * bind time, so rows show whatever those fields hold when getView runs.
 */
package com.telbetra.hct_guide.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetra.hct_guide.bean.TripPlanAccountBook;
import com.telbetra.hct_guide.bean.TripPlanAccountBookStaticsData;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;

public class AccountBookAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Totals shown in the header row; the header text is refilled from this object on every bind
	 * of position 0.
	 */
	public TripPlanAccountBookStaticsData statics = new TripPlanAccountBookStaticsData();
	/**
	 * Entries for the rows after the header; entry i sits at list position i + 1.
	 */
	public List<TripPlanAccountBook> accountBooks = new ArrayList<TripPlanAccountBook>();
	private AccountBookListener listener;

	public AccountBookAdapter(Context context) {
		this.context = context;
	}

	// position 0 is the summary header, so items are shifted by one
	public TripPlanAccountBook getAccountBook(int position) {
		// Returns null for position 0 and whenever the list is null or empty; otherwise position
		// 3, for example, returns accountBooks.get(2). A position above the list size goes
		// straight to get, which throws IndexOutOfBoundsException.
		if (accountBooks == null || accountBooks.size() < 1) {
			return null;
		}
		if (position != 0) {
			return accountBooks.get(position - 1);
		} else {
			return null;
		}
	}

	public void setListener(AccountBookListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list still yields one row so the header can show; otherwise the count is entries
		// plus the header, e.g. 4 entries give 5 rows.
		if (accountBooks == null) {
			return 1;
		}
		return accountBooks.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return getAccountBook(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the list position, or 1 whenever the list is null.
		if (accountBooks == null) {
			return 1;
		}
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// BaseAdapter reports a single view type by default, so a recycled view passed here may be
		// either a header or an entry row; the instanceof check on the tag inflates a fresh view
		// instead of casting the wrong holder.
		if (position == 0) {
			AccountBookHeaderHolder viewHolder;
			if (convertView != null && convertView.getTag() instanceof AccountBookHeaderHolder) {
				viewHolder = (AccountBookHeaderHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_account_book_header, null);
				viewHolder = new AccountBookHeaderHolder(this);
				viewHolder.sumGuidePayView = (TextView) convertView.findViewById(R.id.account_book_header_sumGuidePay);
				viewHolder.sumGuideIncomeView = (TextView) convertView.findViewById(R.id.account_book_header_sumGuideIncome);
				viewHolder.sumGuideReceiveView = (TextView) convertView.findViewById(R.id.account_book_header_sumGuideReceive);
				viewHolder.sumTravelAgencyPayView = (TextView) convertView.findViewById(R.id.account_book_header_sumTravelAgencyPay);
				viewHolder.sumTravelAgencyPayedView = (TextView) convertView.findViewById(R.id.account_book_header_sumTravelAgencyPayed);
				viewHolder.sumUnTravelAgencyPayedView = (TextView) convertView.findViewById(R.id.account_book_header_sumUnTravelAgencyPayed);
				convertView.setTag(viewHolder);
			}
			// Each total passes through CommonUtils.formatAmount, the same formatting the entry
			// rows use for their amounts.
			viewHolder.sumGuidePayView.setText(CommonUtils.formatAmount(statics.getSumGuidePay()));
			viewHolder.sumGuideIncomeView.setText(CommonUtils.formatAmount(statics.getSumGuideIncome()));
			viewHolder.sumGuideReceiveView.setText(CommonUtils.formatAmount(statics.getSumGuideReceive()));
			viewHolder.sumTravelAgencyPayView.setText(CommonUtils.formatAmount(statics.getSumTravelAgencyPay()));
			viewHolder.sumTravelAgencyPayedView.setText(CommonUtils.formatAmount(statics.getSumTravelAgencyPayed()));
			viewHolder.sumUnTravelAgencyPayedView.setText(CommonUtils.formatAmount(statics.getSumUnTravelAgencyPayed()));
		} else {
			AccountBookItemHolder viewHolder;
			if (convertView != null && convertView.getTag() instanceof AccountBookItemHolder) {
				viewHolder = (AccountBookItemHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_account_book_item, null);
				viewHolder = new AccountBookItemHolder(this);
				viewHolder.productNameView = (TextView) convertView.findViewById(R.id.account_book_item_productName);
				viewHolder.planDateView = (TextView) convertView.findViewById(R.id.account_book_item_planDate);
				viewHolder.planNumberView = (TextView) convertView.findViewById(R.id.account_book_item_planNumber);
				viewHolder.travelAgencyView = (TextView) convertView.findViewById(R.id.account_book_item_travelAgency);

				viewHolder.guidePayLayout = convertView.findViewById(R.id.account_book_item_guidePay_layout);
				viewHolder.guidePayView = (TextView) convertView.findViewById(R.id.account_book_item_guidePay);
				viewHolder.guideIncomeLayout = convertView.findViewById(R.id.account_book_item_guideIncome_layout);
				viewHolder.guideIncomeView = (TextView) convertView.findViewById(R.id.account_book_item_guideIncome);
				viewHolder.guideReceiveLayout = convertView.findViewById(R.id.account_book_item_guideReceive_layout);
				viewHolder.guideReceiveView = (TextView) convertView.findViewById(R.id.account_book_item_guideReceive);
				viewHolder.travelAgencyPayLayout = convertView.findViewById(R.id.account_book_item_travelAgencyPay_layout);
				viewHolder.travelAgencyPayView = (TextView) convertView.findViewById(R.id.account_book_item_travelAgencyPay);
				viewHolder.travelAgencyPayedLayout = convertView.findViewById(R.id.account_book_item_travelAgencyPayed_layout);
				viewHolder.travelAgencyPayedView = (TextView) convertView.findViewById(R.id.account_book_item_travelAgencyPayed);
				viewHolder.travelAgencyUnPayedLayout = convertView.findViewById(R.id.account_book_item_travelAgencyUnPayed_layout);
				viewHolder.travelAgencyUnPayedView = (TextView) convertView.findViewById(R.id.account_book_item_travelAgencyUnPayed);
				convertView.setTag(viewHolder);
			}
			// Requires a non-null entry for this position, which holds for positions 1 through the
			// list size when accountBooks has entries; position 1 shows accountBooks.get(0).
			viewHolder.productNameView.setText(getAccountBook(position).getProductName());
			// The start and end plan dates are joined with a middle dot between them.
			viewHolder.planDateView.setText(getAccountBook(position).getStartPlanDate() + "·" + getAccountBook(position).getEndPlanDate());
			viewHolder.planNumberView.setText(getAccountBook(position).getPlanNumber());
			viewHolder.travelAgencyView.setText(getAccountBook(position).getTravelAgencyName());

			// The six amount cells follow the header totals in the same order: guide pay, income,
			// receive, agency pay, payed and unpayed.
			viewHolder.guidePayView.setText(CommonUtils.formatAmount(getAccountBook(position).getmTotalGuidePay()));
			viewHolder.guideIncomeView.setText(CommonUtils.formatAmount(getAccountBook(position).getmTotalGuideIncome()));
			viewHolder.guideReceiveView.setText(CommonUtils.formatAmount(getAccountBook(position).getmTotalGuideReceive()));
			viewHolder.travelAgencyPayView.setText(CommonUtils.formatAmount(getAccountBook(position).getmTotalTravelAgencyPay()));
			viewHolder.travelAgencyPayedView.setText(CommonUtils.formatAmount(getAccountBook(position).getmTotalTravelAgencyPayed()));
			viewHolder.travelAgencyUnPayedView.setText(CommonUtils.formatAmount(getAccountBook(position).getmUnTotalTravelAgencyPayed()));
		}
		return convertView;
	}

}
