/*
 * Lists plan itinerary days, showing the day number, date, title and how many reimbursements are
 * recorded out of those needed. A selectable flag toggles a checkbox on each row, and both row and
 * checkbox clicks go to the PlanItineraryListener set through setListener.
 */
package com.telbetra.hct_guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telbetra.hct_guide.bean.PlanScheduleData.PlanItinerary;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;

public class PlanItineraryAdapter extends BaseAdapter {

	public List<PlanItinerary> items = new ArrayList<PlanItinerary>();
	private Context context;
	private LayoutInflater inflater;
	PlanItineraryListener listener;
	/**
	 * When true, rows show a checkbox that reflects each item's selected state.
	 */
	private boolean selectable;

	public PlanItineraryAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public PlanItinerary itineraryAt(int position) {
		return items.get(position);
	}

	public void setListener(PlanItineraryListener listener) {
		this.listener = listener;
	}

	public void setSelectable(boolean select) {
		selectable = select;
		// Rebinds the visible rows so the checkbox appears or hides right away.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return itineraryAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlanItinerary item = itineraryAt(position);
		PlanItineraryViewHolder holder = null;
		// A new row is inflated and its six views cached; a recycled row reuses its tagged holder.
		if (convertView == null) {
			holder = new PlanItineraryViewHolder(this);
			convertView = inflater.inflate(R.layout.schedule_itinerary_list_item, parent,
					false);
			holder.day = (TextView) convertView.findViewById(R.id.itinerary_days);
			holder.date = (TextView) convertView.findViewById(R.id.itinerary_date);
			holder.recorded = (TextView) convertView.findViewById(R.id.itinerary_recorded);
			holder.total = (TextView) convertView.findViewById(R.id.itinerary_total);
			holder.title = (TextView) convertView.findViewById(R.id.itinerary_title);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.schedule_itinerary_list_item_cb_seclected);
			convertView.setTag(holder);
		} else {
			holder = (PlanItineraryViewHolder) convertView.getTag();
		}
		holder.day.setText("D" + item.getWhichDay());
		holder.date.setText(item.getItineraryDate());
		// Recorded equals needed minus unreimbursed: 5 needed and 2 unreimbursed give 3, shown
		// next to /5.
		holder.recorded.setText((item.getSumNeedReimbCount() - item.getSumUnReimbCount()) + "");
		holder.total.setText("/" + item.getSumNeedReimbCount());
		holder.title.setText(item.getTitle());
		// The checked state is set only while selectable; a hidden checkbox keeps whatever state
		// it had.
		if(selectable){
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(item.getSelected());
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		// Listeners are recreated on each bind so they hold this row's current position.
		convertView.setOnClickListener(new ItineraryClickListener(this, position));
		holder.checkBox.setOnClickListener(new ItinerarySelectListener(this, position));
		return convertView;
	}

}
