/*
 * Reuses list-row views. get inflates a new row and sets the holder as its tag when there is no
 * convertView; otherwise it takes the holder back from the tag. In both cases it records the
 * current position. getView caches findViewById results by id, and setImagePath hands loading to
 * the shared ImageLoader2.
 */
package com.ixvinia.image_selector.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Holds a list row's view and the child views looked up in it; it is kept as the row's tag.
 */
public class ViewHolder {
	private SparseArray<View> views = new SparseArray<View>();
	private View convertView;
	private int position;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// A recycled convertView must come from this class, because its tag is cast to ViewHolder.
		ViewHolder holder = convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
		holder.position = position;
		return holder;
	}

	public View getConvertView() {
		return convertView;
	}

	public View getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	public void setImageResource(int viewId, int resId) {
		((ImageView) getView(viewId)).setImageResource(resId);
	}

	public void setImagePath(int viewId, String path) {
		// Whichever caller first reaches getInstance fixes the loader's settings for the whole
		// app, here 3 threads in LIFO order.
		ImageLoader2.getInstance(3, QueueType.LIFO).loadImage(path, (ImageView) getView(viewId));
	}

	public int getPosition() {
		return position;
	}
}
