/*
 * Binds a list of BaseItem entries to rows showing a name and a check mark, reusing row views
 * through a BaseItemHolder stored as the view's tag.
 */
package com.telbetra.hct_guide.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetra.hct_guide.bean.BaseItem;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;

public class BaseItemAdapter extends BaseAdapter {

	private Context           context;
	/**
	 * Public and replaceable by callers; after changing it, notifyDataSetChanged is needed for the
	 * list to redraw.
	 */
	public List<BaseItem>     items   = new ArrayList<BaseItem>();

	public BaseItemAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty here and in getItem.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BaseItemHolder holder = null;
		if (convertView != null) {
			holder = (BaseItemHolder) convertView.getTag();
		} else {
			// Inflated without a parent, so the layout parameters of the row layout's root are not
			// applied; the lint warning for this is suppressed.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_base_item, null);
			holder = new BaseItemHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.check = (ImageView) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		}
		BaseItem item = (BaseItem) getItem(position);
		if (item != null) {
			holder.name.setText(item.name);
			// INVISIBLE rather than GONE keeps the check mark's space, so names stay aligned
			// whether checked or not.
			holder.check.setVisibility(item.check ? View.VISIBLE : View.INVISIBLE);
		}
		return convertView;
	}
}
