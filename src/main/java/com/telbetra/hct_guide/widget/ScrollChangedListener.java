/*
 * Receives an ObservableScrollView with its new and previous x and y offsets.
 */
package com.telbetra.hct_guide.widget;

public interface ScrollChangedListener {
	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
}
