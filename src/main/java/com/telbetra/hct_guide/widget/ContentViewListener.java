package com.telbetra.hct_guide.widget;

import android.view.View;

/**
 * Supplies a content view and is told of item clicks with their position.
 */
public interface ContentViewListener {
	public View getContentView();
	public void onItemClick(View item, int position);
}
