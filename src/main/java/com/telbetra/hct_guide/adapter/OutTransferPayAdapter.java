/*
 * Lists out-transfer payments as a mix of two row kinds. A title row per customer shows head
 * counts and an underlined button, and fee rows show type, an optional title, the total, and
 * either the reimbursement time or a confirm button. Each item's getType selects the kind, which
 * drives both the layout inflated and the fields bound. Clicks go through listener objects made on
 * each bind, which call the OutTransferPayListener set through setListener.
 */
package com.telbetra.hct_guide.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetra.hct_guide.bean.OutTransferPayItem;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;

public class OutTransferPayAdapter extends BaseAdapter {

	public List<OutTransferPayItem> items = new ArrayList<OutTransferPayItem>();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Null until setListener is called; the click classes check it at click time, so clicks before
	 * then do nothing.
	 */
	OutTransferPayListener listener;

	public OutTransferPayAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public OutTransferPayItem itemAt(int position) {
		return items.get(position);
	}

	public void setListener(OutTransferPayListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return itemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// There are two row kinds, so each item's type must be 0 or 1; the platform requires view
		// types below this count.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Lets the list recycle a row only into a row of the same type, so the holder's fields
		// match the layout.
		return itemAt(position).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OutTransferPayItem item = itemAt(position);
		OutTransferPayViewHolder holder = null;
		if (convertView == null) {
			holder = new OutTransferPayViewHolder(this);
			// type 0: customer title row, type 1: fee row
			if (getItemViewType(position) == 0) {
				convertView = inflater.inflate(R.layout.arrange_outtransfer_pay_list_item_title, parent,
						false);
				holder.customerName = (TextView) convertView
						.findViewById(R.id.outtransfer_pay_customer_name);
				holder.groupCount = (TextView) convertView.findViewById(R.id.outtransfer_pay_group_peple_count);
				holder.logButton = (TextView)convertView.findViewById(R.id.pay_logbtn);
				
				// setFlags replaces every paint flag, including anti-aliasing, so setAntiAlias
				// must come after it.
				holder.logButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				holder.logButton.getPaint().setAntiAlias(true);
			} else if (getItemViewType(position) == 1) {
				convertView = inflater.inflate(R.layout.arrange_outtransfer_pay_list_item, parent,
						false);
				holder.type = (TextView) convertView.findViewById(R.id.outtransfer_pay_type);
				
				holder.titleLayout = convertView.findViewById(R.id.outtransfer_pay_title_layout);
				holder.title = (TextView)convertView.findViewById(R.id.outtransfer_pay_title);
				holder.total = (TextView) convertView.findViewById(R.id.outtransfer_pay_total);
				holder.time = (TextView) convertView.findViewById(R.id.outtransfer_pay_time);
				holder.status = convertView.findViewById(R.id.outtransfer_pay_status);
				holder.confirmButton = convertView.findViewById(R.id.outtransfer_pay_confirm_btn);
			}
			// A holder of either type is tagged; only the fields for its type are filled, and the
			// rest stay null.
			convertView.setTag(holder);
		} else {
			holder = (OutTransferPayViewHolder) convertView.getTag();
		}
			if (getItemViewType(position) == 0) {
				holder.customerName.setText(item.getCustomerName());
				// The head count is adults then children, e.g. 2 adults and 1 child give 2大1小.
				holder.groupCount.setText(item.getAdultCount() + "大" + item.getChildCount() + "小");
				// A new listener is made on each bind because a recycled row may now show a
				// different item.
				holder.logButton.setOnClickListener(new ConfirmClickListener(this, item));
			} else if (getItemViewType(position) == 1) {
				
				holder.type.setText(item.getFee().getType());
				// Both branches set visibility, since a recycled row may still hide or show the
				// title from its previous item.
				if(TextUtils.isEmpty(item.getFee().getTitle())){
					holder.titleLayout.setVisibility(View.GONE);
				} else {
					holder.titleLayout.setVisibility(View.VISIBLE);
					holder.title.setText(item.getFee().getTitle());
				}
				holder.total.setText(CommonUtils.formatAmount(item.getFee().getTotal()));
				if (TextUtils.isEmpty(item.getFee().getGuideRealReimbTime())) { // 待打款
					holder.time.setVisibility(View.GONE);
					holder.status.setVisibility(View.GONE);
					holder.confirmButton.setVisibility(View.VISIBLE);
				} else {
					holder.time.setVisibility(View.VISIBLE);
					holder.status.setVisibility(View.VISIBLE);
					holder.confirmButton.setVisibility(View.GONE);
					holder.time.setText(item.getFee().getGuideRealReimbTime());
				}
				// Attached whatever the status, but the button is only visible while the
				// reimbursement time is empty.
				holder.confirmButton.setOnClickListener(new FeeClickListener(this, position, item));
			}
		return convertView;
	}

}
