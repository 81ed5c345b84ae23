/*
 * Receives a decoded thumbnail with its target view and extra arguments.
 */
package com.telbetra.hct_guide.widget.pic;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ThumbnailCallback {
	public void onThumbnailLoaded(ImageView view, Bitmap thumbnail, Object... args);
}
