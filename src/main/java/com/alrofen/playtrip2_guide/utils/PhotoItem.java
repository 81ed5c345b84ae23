package com.alrofen.playtrip2_guide.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One picture of a photo pager: its image url (a local path becomes a file url) and its view.
 */
public class PhotoItem {
	public String imageUrl;
	public final ImageView view;

	public PhotoItem(Context context, OnPhotoChangedListener listener, String file) {
		imageUrl = file.startsWith("/") ? "file://" + file : file;
		view = new ImageView(context);
		ImageLoader.getInstance().displayImage(imageUrl, view);
	}
}
