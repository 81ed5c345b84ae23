/*
 * Lists TripGuide entries from guideList, one row each, showing the guide's name, mobile number
 * and plan dates. The row layout is inflated once for each new view, and its TextViews are cached
 * in a TripGuideViewHolder kept in the view tag.
 */
package com.telbetra.hct_guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetra.hct_guide.bean.TripGuide;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;

public class TripGuideAdapter extends BaseAdapter {
	/**
	 * Public list read on every count and bind; positions index it directly and must lie within
	 * its size.
	 */
	public List<TripGuide> guideList = new ArrayList<TripGuide>();
	private Context context;
	private LayoutInflater inflater;
	
	public TripGuideAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	
	public TripGuide getTripGuide(int position) {
		return guideList.get(position);
	}
	
	@Override
	public int getCount() {
		return guideList.size();
	}

	@Override
	public Object getItem(int position) {
		return getTripGuide(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TripGuideViewHolder holder;
		TripGuide item = getTripGuide(position);
		
		// With a single view type, any recycled view passed in carries a TripGuideViewHolder in
		// its tag.
		if (convertView == null) {
			holder = new TripGuideViewHolder(this);
			convertView = inflater.inflate(R.layout.tripplan_guide_list_item, parent, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.tripguide_name);
			holder.mobileView = (TextView) convertView.findViewById(R.id.tripguide_mobile);
			holder.tripDateView = (TextView) convertView.findViewById(R.id.tripguide_tripdate);
			convertView.setTag(holder);
		} else {
			holder = (TripGuideViewHolder) convertView.getTag();
		}
		
		holder.nameView.setText(CommonUtils.nullToEmpty(item.getGuideName()));
		holder.mobileView.setText(CommonUtils.nullToEmpty(item.getGuideMobileNumber()));
		// Start and end dates each pass through CommonUtils.nullToEmpty before being joined, and
		// the middle dot is always added between them.
		holder.tripDateView.setText(CommonUtils.nullToEmpty(item.getStartPlanDate())+"·"+CommonUtils.nullToEmpty(item.getEndPlanDate()));
		return convertView;
	}

}
