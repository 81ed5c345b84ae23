/*
 * Shows a flat list of CollectItem entries in which each item is either a group header (type 0) or
 * a fee row (type 1), and forwards button clicks to a CollectActionListener. getItemViewType reads
 * the type from the item, so the ListView recycles header rows only as headers and fee rows only
 * as fee rows, and getView can rely on the holder fields filled for that type. The listener may be
 * null or set at any time, since each click checks it when fired.
 */
package com.telbetra.hct_guide.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetra.hct_guide.bean.CollectItem;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.Logger;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Public list supplied by the caller; positions index it directly, and every item has to
	 * report type 0 or 1.
	 */
	public List<CollectItem> items = new ArrayList<CollectItem>();

	CollectActionListener listener;

	public CollectItem getCollectItem(int index) {
		return items.get(index);
	}

	public void setListener(CollectActionListener listener) {
		this.listener = listener;
	}

	public CollectAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getCollectItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Has to match the number of distinct values getType returns, here 0 and 1, or the
		// ListView's view recycler fails on an out-of-range type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		CollectItem item = getCollectItem(position);
		return item.getType();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CollectItem item = getCollectItem(position);

		CollectHolder holder = null;
		if (convertView == null) {
			holder = new CollectHolder();
			if (getItemViewType(position) == 0) {
				convertView = inflater
						.inflate(R.layout.arrange_collect_list_item_title,
								parent, false);
				holder.groupName = (TextView) convertView
						.findViewById(R.id.collect_member_group_name);
				holder.peopleCount = (TextView) convertView
						.findViewById(R.id.collect_member_group_peple_count);
				holder.logButton = (TextView) convertView
						.findViewById(R.id.collect_logbtn);
				// Underlines the log button text and smooths its edges; done once at inflation
				// because the flags stay on the recycled view's paint.
				holder.logButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				holder.logButton.getPaint().setAntiAlias(true);
				holder.contact = (TextView) convertView
						.findViewById(R.id.collect_member_group_contact);
			} else if (getItemViewType(position) == 1) {
				convertView = inflater.inflate(
						R.layout.arrange_collect_list_item, parent, false);
				holder.type = (TextView) convertView
						.findViewById(R.id.collect_type);
				holder.titleLayout = convertView
						.findViewById(R.id.collect_title_layout);
				holder.title = (TextView) convertView
						.findViewById(R.id.collect_title);
				holder.total = (TextView) convertView
						.findViewById(R.id.collect_total);
				holder.time = (TextView) convertView
						.findViewById(R.id.collect_time);
				holder.status = (TextView) convertView
						.findViewById(R.id.collect_status);
				holder.confirmButton = (TextView) convertView
						.findViewById(R.id.collect_confirm_btn);
			}
			convertView.setTag(holder);
		} else
			holder = (CollectHolder) convertView.getTag();

		if (getItemViewType(position) == 0) {
			holder.groupName.setText(item.getGroupName());
			// For example 2 adults and 1 child gives "2大1小".
			holder.peopleCount.setText(item.getAdultCount() + "大"
					+ item.getChildCount() + "小");
			holder.contact.setText(item.getContactName() + "\t"
					+ item.getContactMobileNumber());
			// The listener is reattached on every bind so a recycled header reports the id of the
			// item now shown, not the one it was created for.
			holder.logButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCollectClick(item.getId());
					}
				}
			});
		} else if (getItemViewType(position) == 1) {
			holder.type.setText(item.getFee().getType());
			// A null or empty fee title hides the whole title row instead of leaving a blank
			// label.
			if(TextUtils.isEmpty(item.getFee().getTitle())){
				holder.titleLayout.setVisibility(View.GONE);
			}else{
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.title.setText(item.getFee().getTitle());
			}
			
			holder.total.setText(CommonUtils.formatAmount(item.getFee()
					.getTotal()));
			// A fee with no reimbursement time shows only the confirm button; once the time is
			// set, the time and status views replace it.
			if (TextUtils.isEmpty(item.getFee().getGuideRealReimbTime())) {
				holder.time.setVisibility(View.GONE);
				holder.status.setVisibility(View.GONE);
				holder.confirmButton.setVisibility(View.VISIBLE);
			} else {
				holder.time.setVisibility(View.VISIBLE);
				holder.status.setVisibility(View.VISIBLE);
				holder.confirmButton.setVisibility(View.GONE);
				holder.time.setText(item.getFee().getGuideRealReimbTime());
			}
			// Captures the current position and fee, so the callback refers to the row as last
			// bound.
			holder.confirmButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Logger.info("7777777777777777777");
					if (listener != null) {
						listener.onFeeClick(position, item.getFee());
					}
				}
			});
		}

		return convertView;
	}
}
