/*
 * Lists restaurants by name and address, highlights the chosen one and keeps its name, id, mobile
 * and address in public fields for the caller to read. setData replaces the list and can
 * pre-select a restaurant by name. A row tap calls select and then notifyDataSetChanged, so every
 * visible row redraws its highlight against the new restaurantId. select also enables the save
 * button once one has been set.
 */
package com.alrofen.playtrip2_guide.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alrofen.playtrip2_guide.bean.RestaurantMapList;

import java.util.List;

/**
 * The restaurants to choose from; a tap selects one (its name, id, phone and address) and enables the save
 * button. The restaurant named initialRestaurantName starts selected.
 */
public class RestaurantSelectAdapter extends TextRowAdapter {
	public String initialRestaurantName;
	public String restaurantName;
	public long restaurantId;
	public String restaurantMobile;
	public String address;
	private List<RestaurantMapList> restaurants;
	private Button saveButton;

	public RestaurantSelectAdapter(Activity activity) {
		super(activity);
	}

	public void setSaveButton(Button saveButton) {
		this.saveButton = saveButton;
	}

	public void setData(List<RestaurantMapList> restaurants, boolean selectInitial) {
		this.restaurants = restaurants;
		for (RestaurantMapList r : restaurants) {
			// Every match calls select, so when several restaurants share the initial name the
			// last one stays selected; with selectInitial false the earlier selection is kept.
			if (selectInitial && r.restaurantName != null && r.restaurantName.equals(initialRestaurantName)) {
				select(r);
			}
		}
	}

	private void select(RestaurantMapList r) {
		restaurantName = r.restaurantName;
		restaurantId = r.restaurantId;
		restaurantMobile = r.restanrantMobile;
		address = r.address;
		if (saveButton != null) {
			saveButton.setEnabled(true);
		}
	}

	@Override
	public int getCount() {
		return restaurants == null ? 0 : restaurants.size();
	}

	@Override
	public Object getItem(int position) {
		return restaurants.get(position);
	}

	@Override
	String title(int position) {
		return restaurants.get(position).restaurantName;
	}

	@Override
	String detail(int position) {
		return restaurants.get(position).address;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// restaurantName is null until a named restaurant is selected, so this check stops rows
		// from matching the default restaurantId of 0 before any choice; the colour is an opaque
		// highlight, otherwise fully transparent.
		view.setBackgroundColor(restaurants.get(position).restaurantId == restaurantId && restaurantName != null
				? 0xFFBBDEFB : 0x00000000);
		// The listener is set on every bind because a recycled view can come back at another
		// position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(restaurants.get(position));
				notifyDataSetChanged();
			}
		});
		return view;
	}
}
