/*
 * Shows a flat list that mixes group title rows and tourist rows and picks each layout from the
 * item's getType value. Because two view types are declared, the list recycles a row only into a
 * row of the same type, so a reused view's holder already has the fields that type needs. Title
 * rows show group counts, an order or trip number and remarks. Tourist rows show name, mobile,
 * sequence number and remark, and mark the contact person.
 */
package com.telbetra.hct_guide.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetra.hct_guide.bean.TouristsGroupItem;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;

public class TouristsGroupAdapter extends BaseAdapter {
	public List<TouristsGroupItem> touristsGroups = new ArrayList<TouristsGroupItem>();
	private Context context;
	private LayoutInflater inflater;

	public TouristsGroupAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public TouristsGroupItem getTouristsGroupItem(int position) {
		return touristsGroups.get(position);
	}

	@Override
	public int getCount() {
		return touristsGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return getTouristsGroupItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The two types match the title and tourist layouts; getItemViewType must return 0 or 1 for
	 * every item, since the list expects types below this count.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getTouristsGroupItem(position).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TouristsGroupViewHolder holder;
		TouristsGroupItem item = getTouristsGroupItem(position);

		// view type 0 is a group title row, 1 is a tourist row
		if (convertView == null) {
			// One holder class serves both layouts; only the fields for the inflated layout are
			// set, and the others stay null.
			holder = new TouristsGroupViewHolder(this);
			if (getItemViewType(position) == 0) {
				// Inflating against the parent without attaching keeps the layout's own size
				// parameters.
				convertView = inflater.inflate(R.layout.tripplan_tourists_list_item_title, parent, false);
				holder.groupNameView = (TextView) convertView.findViewById(R.id.tourists_group_name);
				holder.peopleCountView = (TextView) convertView.findViewById(R.id.tourists_group_peple_count);
				holder.orderNumberTitleView = (TextView) convertView.findViewById(R.id.tourists_group_order_number_title);
				holder.orderNumberView = (TextView) convertView.findViewById(R.id.tourists_group_order_number);
				holder.accompanyView = (TextView) convertView.findViewById(R.id.tourists_group_accompany);
				holder.groupRemarkView = (TextView) convertView.findViewById(R.id.tourists_group_remark);
			} else if (getItemViewType(position) == 1) {
				convertView = inflater.inflate(R.layout.tripplan_tourists_list_item, parent, false);
				holder.nameView = (TextView) convertView.findViewById(R.id.tourists_name);
				holder.mobileView = (TextView) convertView.findViewById(R.id.tourists_mobile);
				holder.contactView = (TextView) convertView.findViewById(R.id.tourists_iscontact);
				holder.seqNumberView = (TextView) convertView.findViewById(R.id.tourists_seqNumber);
				holder.remarkView = (TextView) convertView.findViewById(R.id.tourists_remark);
			}
			convertView.setTag(holder);
		} else {
			holder = (TouristsGroupViewHolder) convertView.getTag();
		}

		if (getItemViewType(position) == 0) {
			holder.groupNameView.setText(item.getGroupName());
			// Adult and child counts are joined with the 大 and 小 labels, so 2 adults and 1 child
			// give 2大1小.
			holder.peopleCountView.setText(item.getAdultCount() + "大" + item.getChildCount() + "小");
			holder.accompanyView.setText(item.getAccompanyInfo());
			holder.groupRemarkView.setText(item.getRemark());
			// When the customer trip number is null or empty, the order number is shown under the
			// 流水号： label; otherwise the trip number is shown under the 小团号： label. Both branches
			// set the title, so a recycled row never keeps the other label.
			if (TextUtils.isEmpty(item.getCustomerTripNumber())) {
				holder.orderNumberTitleView.setText(new StringBuilder("流水号：").toString());
				holder.orderNumberView.setText(item.getCustomerOrderNumber());
			} else {
				holder.orderNumberTitleView.setText("小团号：");
				holder.orderNumberView.setText(item.getCustomerTripNumber());
			}
		} else if (getItemViewType(position) == 1) {
			holder.nameView.setText(item.getTourists().getName());
			holder.mobileView.setText(CommonUtils.nullToEmpty(item.getTourists().getMobileNumber()));
			// Only an isContact value of 1 shows the contact marker; any other value hides it.
			holder.contactView.setVisibility(item.getTourists().getIsContact() == 1 ? View.VISIBLE : View.GONE);
			// A dot is appended to the sequence number, so sequence 3 reads as 3 followed by a
			// dot.
			holder.seqNumberView.setText(item.getTourists().getSeqNumber() + ".");
			holder.remarkView.setText(item.getTourists().getRemark());
		}

		return convertView;
	}

}
