/*
 * One callback taking the PhotoItem whose photo was loaded.
 */
package com.alrofen.playtrip2_guide.utils;

public interface OnPhotoChangedListener {
	void onPhotoLoaded(PhotoItem item);
}
