package com.telbetra.hct_guide.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * SlidingMenu的手势监听类
 */
class SlidingMenuGestureListener extends GestureDetector.SimpleOnGestureListener {
    final SlidingMenu menu;

    //构造方法, 传递SlidingMenu的对象
    SlidingMenuGestureListener(SlidingMenu menu) {
        super();
        this.menu = menu;
    }

    // Claims the scroll only when it is more horizontal than vertical
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A move of 10 across and 4 down returns true. Equal distances return false and leave the
        // scroll unclaimed.
        return Math.abs(distanceY) < Math.abs(distanceX);
    }
}
