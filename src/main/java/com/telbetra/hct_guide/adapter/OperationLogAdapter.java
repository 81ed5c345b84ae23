/*
 * Lists operation log entries, each row showing the content, the creating user's real name and the
 * creation time. Each value passes through CommonUtils.nullToEmpty before it is set, and rows use
 * a tagged view holder so recycled rows are only rebound.
 */
package com.telbetra.hct_guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetra.hct_guide.bean.OperationLog;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;

public class OperationLogAdapter extends BaseAdapter {

	/**
	 * Public and mutable; callers that change it need notifyDataSetChanged for the list to rebind.
	 */
	public List<OperationLog> items = new ArrayList<OperationLog>();
	private Context context;
	private LayoutInflater inflater;

	public OperationLogAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public OperationLog logAt(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return logAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids change when entries move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OperationLog log = logAt(position);
		OperationLogViewHolder holder = null;
		// The first use of a row inflates it and caches its three text views; later uses read the
		// holder back from the tag.
		if (convertView == null) {
			holder = new OperationLogViewHolder(this);
			convertView = inflater.inflate(R.layout.operation_log_list_item, parent, false);
			holder.content = (TextView) convertView.findViewById(R.id.operation_log_content);
			holder.user = (TextView) convertView.findViewById(R.id.operation_log_user);
			holder.time = (TextView) convertView.findViewById(R.id.operation_log_time);
			convertView.setTag(holder);
		} else {
			holder = (OperationLogViewHolder) convertView.getTag();
		}
		holder.content.setText(CommonUtils.nullToEmpty(log.getContent()));
		holder.user.setText(CommonUtils.nullToEmpty(log.getCreateRealName()));
		holder.time.setText(CommonUtils.nullToEmpty(log.getCreateTime()));
		return convertView;
	}

}
