/*
 * Shows one folder's ImageItem list as a grid and keeps the selection in selectedMap, keyed by
 * image id. Each getView sets the checkmark and mask from the map and hooks a click on the image
 * to toggle. toggle updates the map, tells the SelectionListener the new count and redraws. A
 * refused selection instead sends a message to the handler and changes nothing.
 */
package com.telbetra.hct_guide.widget.pic;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvinia.image_selector.DrawableIds;
import com.ixvinia.image_selector.LayoutIds;
import com.ixvinia.image_selector.ViewIds;
import com.ixvinia.image_selector.util.ViewHolder;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of one folder's pictures; a tap on a picture selects or deselects it. The handler gets
 * what 0 when SelectionState.maxCount pictures are already selected, what 1 for a missing file.
 */
public class ImageGridAdapter extends BaseAdapter {
	/** Selected pictures, image id to path. */
	public Map<String, String> selectedMap = new LinkedHashMap<String, String>();
	private Activity activity;
	private List<ImageItem> items;
	private Handler handler;
	private SelectionListener selectionListener;

	public ImageGridAdapter(Activity activity, List<ImageItem> items, Handler handler) {
		this.activity = activity;
		this.items = items;
		this.handler = handler;
	}

	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(activity, convertView, parent, LayoutIds.grid_item_image, position);
		final ImageItem item = items.get(position);
		// Looked up on each bind, because cells are recycled and the selection lives only in
		// selectedMap.
		boolean selected = selectedMap.containsKey(item.imageId);
		holder.setImagePath(ViewIds.siv_image, item.imagePath);
		holder.setImageResource(ViewIds.iv_checkmark, selected ? DrawableIds.btn_selected : DrawableIds.btn_unselected);
		holder.getView(ViewIds.mask).setVisibility(selected ? View.VISIBLE : View.GONE);
		// A new listener on each bind holds this position's item, replacing the one left from the
		// cell's earlier item.
		holder.getView(ViewIds.siv_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(item);
			}
		});
		return holder.getConvertView();
	}

	private void toggle(ImageItem item) {
		// Deselecting is always allowed. The limit is checked before the file, so at the limit
		// even a missing file reports what 0. Example: with maxCount 9 and nine selected, a tenth
		// tap sends 0.
		if (selectedMap.containsKey(item.imageId)) {
			selectedMap.remove(item.imageId);
		} else if (selectedMap.size() >= SelectionState.maxCount) {
			handler.sendEmptyMessage(0);
			return;
		} else if (!new File(item.imagePath).exists()) {
			handler.sendEmptyMessage(1);
			return;
		} else {
			selectedMap.put(item.imageId, item.imagePath);
		}
		if (selectionListener != null)
			selectionListener.onSelectionChanged(selectedMap.size());
		notifyDataSetChanged();
	}
}
