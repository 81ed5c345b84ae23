/*
 * Fills an image grid with thumbnails for the stored image paths plus one trailing add-image cell;
 * each thumbnail is loaded by Universal Image Loader from the server's files path.
 */
package com.telbetra.hct_guide.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.widget.pic.SelectionState;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {
	
	/**
	 * Paths relative to the server's files directory; the full address is BASE_URL + "/files/" +
	 * path.
	 */
	public ArrayList<String> imageUrls = new ArrayList<String>();
	/**
	 * When false, the add cell is hidden even below the image limit.
	 */
	public boolean showAddButton = true;
	private Context context;

	public ImageGridAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		// One cell more than there are images, for the add button.
		return imageUrls.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageGridHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.arrange_image_grid_item, parent, false);
			holder = new ImageGridHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_image);
			convertView.setTag(holder);
		} else
			holder = (ImageGridHolder) convertView.getTag();

		// The extra last cell is the add-image button
		if (position == imageUrls.size()) {
			holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.arrange_addimage));
			// The add cell's position equals the image count, so it hides once the count reaches
			// SelectionState.maxCount; with a limit of 3 and three paths the grid has four cells
			// and the fourth is gone.
			if(position == SelectionState.maxCount || !showAddButton){
				holder.imageView.setVisibility(View.GONE);
			} else {
				holder.imageView.setVisibility(View.VISIBLE);
			}
		} else {
			// Visibility is restored because a recycled view may have been the hidden add cell.
			holder.imageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(ApiConstants.BASE_URL + "/files/" + imageUrls.get(position), holder.imageView);
		}

		return convertView;
	}

}
