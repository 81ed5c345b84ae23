/*
 * Fills the given content view with a ListView of agency names and uses it as a focusable popup
 * sized to its content. A tap dismisses the popup and passes that agency's name and id to the
 * listener, if one is set.
 */
package com.alrofen.playtrip2_guide.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alrofen.playtrip2_guide.bean.CooperatedAgencyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of the travel agencies, shown in the given content view.
 */
public class TravelAgencyPopupWindow extends PopupWindow {
	private TravelAgencySelectListener listener;

	public TravelAgencyPopupWindow(View contentView, final ArrayList<CooperatedAgencyEntity> agencies, Activity activity) {
		// The final true makes the popup focusable, so it receives touches and key events.
		super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		List<String> names = new ArrayList<String>();
		for (CooperatedAgencyEntity agency : agencies) {
			names.add(agency.travelAgencyName);
		}
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (listener != null) {
					// names was built in list order and the list has no header, so position
					// indexes agencies directly.
					listener.onTravelAgencySelected(agencies.get(position).travelAgencyName,
							agencies.get(position).travelAgencyId);
				}
			}
		});
		((ViewGroup) contentView).addView(list);
	}

	public void setOnTravelAgencySelectListener(TravelAgencySelectListener listener) {
		this.listener = listener;
	}
}
