package com.alrofen.playtrip2_guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.bean.TaskGroupedMember;
import com.alrofen.playtrip2_guide.bean.TaskMember;

/**
 * The members of a task (or vote) in their groups: one row per group, its name over its members, each member
 * tagged member_adapter_obj and handed to the screen's item listener when tapped.
 */
class GroupedMemberAdapter extends ArrayAdapter<TaskGroupedMember> implements View.OnClickListener {
	private final AdapterView.OnItemClickListener listener;

	GroupedMemberAdapter(AdapterView.OnItemClickListener listener, Context context) {
		super(context, 0);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskGroupedMember group = getItem(position);
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(getContext());
		title.setText(group.groupName + "（" + group.members.size() + "人）");
		title.setBackgroundColor(0xFFDDDDDD);
		row.addView(title);
		for (TaskMember tm : group.members) {
			TextView item = new TextView(getContext());
			item.setText((tm.member == null ? "" : tm.member.name) + (tm.readed ? "  已读" : "  未读"));
			item.setPadding(0, 16, 0, 16);
			item.setTag(R.id.member_adapter_obj, tm);
			item.setOnClickListener(this);
			row.addView(item);
		}
		return row;
	}

	@Override
	public void onClick(View view) {
		listener.onItemClick(null, view, 0, 0);
	}
}
