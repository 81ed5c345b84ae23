package com.alrofen.playtrip2_guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * The circle's two pages: the posts the guide took part in (the guide's own account) and all posts, each in the
 * order the screen's listing type sets. The screen's lastListing and newListing are the pages' listings.
 */
public class CirclePagerAdapter extends FragmentPagerAdapter {
	private final CircleActivity activity;

	public CirclePagerAdapter(CircleActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return CirclePostListing.newInstance(position == 0 && activity.app.user != null ? activity.app.user.accountId : 0L);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		CirclePostListing listing = (CirclePostListing) super.instantiateItem(container, position);
		if (position == 0) {
			activity.lastListing = listing;
		} else {
			activity.newListing = listing;
		}
		return listing;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return position == 0 ? "我的" : "全部";
	}
}
