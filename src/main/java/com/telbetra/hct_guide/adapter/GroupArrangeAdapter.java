/*
 * Lists grouped arrangement data, showing each group's resource name and how many arrangements it
 * holds. Rows are inflated once, tagged with a holder and rebound when recycled.
 */
package com.telbetra.hct_guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetra.hct_guide.bean.arrange.GroupArrangeData;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;

public class GroupArrangeAdapter extends BaseAdapter{
	
	/**
	 * Public and mutable; callers that change it need notifyDataSetChanged for the list to rebind.
	 */
	public List<GroupArrangeData> items = new ArrayList<GroupArrangeData>();
	private Context context;
	private LayoutInflater inflater;
	
	public GroupArrangeAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public GroupArrangeData groupAt(int position){
		return items.get(position);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return groupAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupArrangeData data = groupAt(position);
		GroupArrangeViewHolder hodler = null;
		// Only a new row is inflated and has its views looked up; recycled rows reuse the holder
		// stored in their tag.
		if(convertView == null){
			hodler = new GroupArrangeViewHolder(this);
			convertView = inflater.inflate(R.layout.adapter_group_arrange_item,parent,false);
			hodler.name = (TextView)convertView.findViewById(R.id.name);
			hodler.count = (TextView)convertView.findViewById(R.id.count);
			convertView.setTag(hodler);
		} else {
			hodler = (GroupArrangeViewHolder)convertView.getTag();
		}
		hodler.name.setText(data.getResourceName());
		// The count is the size of the arrangement list plus the suffix 笔, so a group with 3
		// entries shows 3笔.
		hodler.count.setText(data.getArrangeList().size() + "笔");
		return convertView;
	}
}
