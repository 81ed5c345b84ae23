/*
 * Shows one grid cell per image path, loading each through the shared ImageLoader from the file
 * base URL. When built with addCell, one extra cell shows the add drawable, but only while the
 * list holds fewer than SelectionState.maxCount paths. The adapter keeps the caller's list rather
 * than a copy.
 */
package com.alrofen.playtrip2_guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.telbetra.hct_guide.widget.pic.SelectionState;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of uploaded images (paths under ApiUrls.FILE_BASE_URL). With addCell the cell after the last image is the
 * add button, shown while fewer than SelectionState.maxCount images are attached.
 */
public class ImageGridAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> paths;
	private final boolean addCell;

	public ImageGridAdapter(Context context, List<String> paths, boolean addCell) {
		this.context = context;
		this.paths = paths;
		this.addCell = addCell;
	}

	@Override
	public int getCount() {
		// If maxCount were 9, three paths would give 4 cells with the add cell last, and nine
		// paths would give 9 cells with no add cell.
		return addCell && paths.size() < SelectionState.maxCount ? paths.size() + 1 : paths.size();
	}

	@Override
	public Object getItem(int position) {
		// The add cell sits at position paths.size(), so it yields null instead of an out-of-range
		// get.
		return position < paths.size() ? paths.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.arrange_image_grid_item, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.item_image);
		// A recycled view may still have a load aimed at it, and cancelling it keeps a late image
		// from replacing the add icon.
		if (position == paths.size()) {
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			imageView.setImageResource(R.drawable.arrange_addimage);
		} else {
			ImageLoader.getInstance().displayImage(ApiUrls.FILE_BASE_URL + paths.get(position), imageView);
		}
		return convertView;
	}
}
