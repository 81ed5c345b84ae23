/*
 * Binds each ImageBucket of the given list to a folder row with a cover, a name and a count,
 * reusing rows through ViewHolder. The list is held as given, not copied, so later changes to it
 * show only after notifyDataSetChanged.
 */
package com.telbetra.hct_guide.widget.pic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvinia.image_selector.LayoutIds;
import com.ixvinia.image_selector.ViewIds;
import com.ixvinia.image_selector.util.ViewHolder;

import java.util.List;

/**
 * Shows each folder with its newest picture, its name and its picture count.
 */
public class ImageBucketAdapter extends BaseAdapter {
	private Activity activity;
	private List<ImageBucket> buckets;

	public ImageBucketAdapter(Activity activity, List<ImageBucket> buckets) {
		this.activity = activity;
		this.buckets = buckets;
	}

	@Override
	public int getCount() {
		return buckets.size();
	}

	@Override
	public Object getItem(int position) {
		return buckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(activity, convertView, parent, LayoutIds.list_folder_item, position);
		ImageBucket bucket = buckets.get(position);
		// Needs at least one picture per bucket, which AlbumHelper's buckets always have. For
		// those buckets, index 0 is the newest picture.
		holder.setImagePath(ViewIds.iv_cover, bucket.imageList.get(0).imagePath);
		((TextView) holder.getView(ViewIds.tv_dir_name)).setText(bucket.bucketName);
		((TextView) holder.getView(ViewIds.tv_count)).setText(String.valueOf(bucket.imageCount));
		return holder.getConvertView();
	}
}
