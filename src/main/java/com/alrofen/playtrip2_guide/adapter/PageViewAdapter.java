/*
 * Pages through a fixed list of views, one page per view.
 */
package com.alrofen.playtrip2_guide.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One page per given view.
 */
public class PageViewAdapter extends PagerAdapter {
	/**
	 * The list is held by reference, so the page count follows changes to it.
	 */
	private final ArrayList<View> views;

	public PageViewAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same view object is both attached and returned as the page key, so the identity
		// check above matches it.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
