/*
 * Passes each scroll change of a ScrollView, with its new and old offsets, to one optional
 * listener. The listener is called only after the base class has handled the change.
 */
package com.telbetra.hct_guide.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change to its ScrollChangedListener.
 */
public class ObservableScrollView extends ScrollView {
    private ScrollChangedListener scrollViewListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollChangedListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // With no listener set, changes go unreported; each setScrollViewListener call replaces
        // the earlier listener.
        if (scrollViewListener != null)
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
    }
}
