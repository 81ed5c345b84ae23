/*
 * Callback pair that a list widget calls to ask for a refresh or for more items.
 */
package com.alrofen.playtrip2_guide.widget.xlistview;

public interface XListViewListener {
	void onRefresh();

	void onLoadMore();
}
