/*
 * Receives new and old width and height on a size change.
 */
package com.alrofen.playtrip2_guide.widget;

public interface ResizeListener {
	void onResize(int w, int h, int oldw, int oldh);
}
