/*
 * Blocks user paging by refusing touch events. setCurrentItem still changes pages.
 */
package com.alrofen.playtrip2_guide.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that only the code turns: swiping does nothing.
 */
public class StaticViewPager extends ViewPager {
	public StaticViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting leaves touches to the children. Returning false from onTouchEvent
		// stops swipes from paging.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
