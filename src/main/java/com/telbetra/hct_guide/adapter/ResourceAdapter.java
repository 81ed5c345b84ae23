/*
 * Lists ResourceData entries, one row each, showing the name and, when there is one, the mobile
 * number as a remark line. Rows are recycled through a ResourceViewHolder kept as the view tag, so
 * each bind resets the remark for the new item.
 */
package com.telbetra.hct_guide.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetra.hct_guide.bean.ResourceData;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;

public class ResourceAdapter extends BaseAdapter {

	/**
	 * Filled directly by callers and not observed, so changes show only after
	 * notifyDataSetChanged.
	 */
	public List<ResourceData> resources = new ArrayList<ResourceData>();
	private Context context;
	private LayoutInflater inflater;

	public ResourceAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public ResourceData getResource(int position) {
		return resources.get(position);
	}

	@Override
	public int getCount() {
		return resources.size();
	}

	@Override
	public Object getItem(int position) {
		return getResource(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResourceData model = resources.get(position);
		ResourceViewHolder holder = null;
		if (convertView == null) {
			holder = new ResourceViewHolder(this);
			// Inflating against parent with attachToRoot false keeps the item XML's layout params
			// without adding the view to the parent.
			convertView = inflater.inflate(R.layout.resource_list_item, parent,
					false);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.res_item_text);
			holder.remarkView = (TextView) convertView
					.findViewById(R.id.res_item_remark);
			convertView.setTag(holder);
		} else {
			holder = (ResourceViewHolder) convertView.getTag();
		}
		holder.nameView.setText(model.getName());
		// Both branches set visibility and text because a recycled row may still hold the previous
		// item's number.
		if (!TextUtils.isEmpty(model.getMobileNumber())) {
			holder.remarkView.setVisibility(View.VISIBLE);
			holder.remarkView.setText(model.getMobileNumber());
		} else {
			holder.remarkView.setVisibility(View.GONE);
			holder.remarkView.setText("");
		}
		return convertView;
	}
}
