/*
 * Lists TripBus entries from busList, one row each, showing driver name, driver mobile and licence
 * number. The row layout is inflated once for each new view, and its TextViews are cached in a
 * TripBusViewHolder kept in the view tag.
 */
package com.telbetra.hct_guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetra.hct_guide.bean.TripBus;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;

public class TripBusAdapter extends BaseAdapter {
	/**
	 * Public list read on every count and bind; positions index it directly, so they must lie
	 * within its size.
	 */
	public List<TripBus> busList = new ArrayList<TripBus>();
	private Context context;
	private LayoutInflater inflater;

	public TripBusAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public TripBus getTripBus(int position) {
		return busList.get(position);
	}

	@Override
	public int getCount() {
		return busList.size();
	}

	@Override
	public Object getItem(int position) {
		return getTripBus(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TripBusViewHolder holder;
		TripBus item = getTripBus(position);

		// Only one view type exists, so any recycled view passed in carries a TripBusViewHolder in
		// its tag.
		if (convertView == null) {
			holder = new TripBusViewHolder(this);
			convertView = inflater.inflate(R.layout.tripplan_tripbus_list_item, parent, false);
			holder.driverNameView = (TextView) convertView.findViewById(R.id.tripbus_driver_name);
			holder.driverMobileView = (TextView) convertView.findViewById(R.id.tripbus_driver_mobile);
			holder.licenceNumberView = (TextView) convertView.findViewById(R.id.tripbus_bus_licence_number);
			convertView.setTag(holder);
		} else {
			holder = (TripBusViewHolder) convertView.getTag();
		}

		// Each field passes through CommonUtils.nullToEmpty before it reaches its TextView.
		holder.driverNameView.setText(CommonUtils.nullToEmpty(item.getDriverName()));
		holder.driverMobileView.setText(CommonUtils.nullToEmpty(item.getDriverMobileNumber()));
		holder.licenceNumberView.setText(CommonUtils.nullToEmpty(item.getLicenceNumber()));
		return convertView;
	}

}
