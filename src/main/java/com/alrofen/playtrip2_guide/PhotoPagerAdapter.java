/*
 * Feeds the photo viewer's pager, with one page per entry in the activity's photoItems and each
 * page showing that item's own prebuilt view.
 */
package com.alrofen.playtrip2_guide;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.alrofen.playtrip2_guide.utils.PhotoItem;

/**
 * One page per photo of the viewer, showing the photo's own view.
 */
public class PhotoPagerAdapter extends PagerAdapter {
	/**
	 * The page count and views are read from activity.photoItems on every call, so the pager
	 * follows that list.
	 */
	private final PhotoViewerActivity activity;

	public PhotoPagerAdapter(PhotoViewerActivity activity) {
		this.activity = activity;
	}

	public PhotoItem getPhotoItem(int position) {
		return activity.photoItems.get(position);
	}

	@Override
	public int getCount() {
		return activity.photoItems.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The item's view is reused rather than inflated. instantiateItem attaches it and
		// destroyItem detaches it, so it has at most one parent at a time.
		View view = getPhotoItem(position).view;
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the view itself, which is why plain identity is enough here.
		return view == object;
	}
}
