/*
 * Each page is one of the given views, added to the container when created and removed when
 * destroyed. A page's key object is the view itself. setPageViews swaps the list, and the pager
 * picks it up on notifyDataSetChanged.
 */
package com.telbetra.hct_guide.widget.pic;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per given view. Every page is rebuilt on notifyDataSetChanged, so removed views go.
 */
public class PicPagerAdapter extends PagerAdapter {
	private List<View> pageViews;

	public PicPagerAdapter(Context context, List<View> pageViews) {
		this.pageViews = pageViews;
	}

	public void setPageViews(List<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
		// no view is kept at a stale index.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
