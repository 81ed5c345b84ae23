/*
 * Cached image view of one ImageGridAdapter cell, stored as the view's tag.
 */
package com.telbetra.hct_guide.adapter;

import android.widget.ImageView;

public class ImageGridHolder {

	public ImageView imageView;
}
