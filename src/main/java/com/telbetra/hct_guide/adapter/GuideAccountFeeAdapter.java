/*
 * Lists guide account fee records: each row shows the formatted amount, the start and end date
 * joined by 至, a paid status and the creation time. Rows are inflated once and rebound from a
 * tagged holder.
 */
package com.telbetra.hct_guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetra.hct_guide.bean.GuideAccountFee;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;

public class GuideAccountFeeAdapter extends BaseAdapter {
	
	/**
	 * Public and mutable; callers that change it need notifyDataSetChanged for the list to rebind.
	 */
	public List<GuideAccountFee> items = new ArrayList<GuideAccountFee>();
	private Context context;
	private LayoutInflater inflater;

	public GuideAccountFeeAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public GuideAccountFee feeAt(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return feeAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuideAccountFee fee = feeAt(position);
		GuideAccountFeeViewHolder holder = null;
		// New rows are inflated and their four text views cached; recycled rows reuse the cached
		// holder.
		if (convertView == null) {
			holder = new GuideAccountFeeViewHolder(this);
			convertView = inflater.inflate(R.layout.guide_account_fee_list_item, parent,
					false);
			holder.money = (TextView) convertView.findViewById(R.id.fee_money);
			holder.date = (TextView) convertView.findViewById(R.id.fee_date);
			holder.status = (TextView) convertView.findViewById(R.id.fee_status);
			holder.createTime = (TextView) convertView.findViewById(R.id.fee_createtime);
			convertView.setTag(holder);
		} else {
			holder = (GuideAccountFeeViewHolder) convertView.getTag();
		}
		holder.money.setText(CommonUtils.formatAmount(fee.getMoney()));
		holder.date.setText(fee.getStartDate() + "至" + fee.getEndDate());
		// Only getIsPayed() equal to 1 shows 成功; 0 or any other value shows 失败.
		holder.status.setText((fee.getIsPayed()==1)?"成功":"失败");
		holder.createTime.setText(fee.getCreateTime());
		return convertView;
	}

}
