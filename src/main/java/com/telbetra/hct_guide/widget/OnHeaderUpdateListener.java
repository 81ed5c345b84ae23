package com.telbetra.hct_guide.widget;

import android.view.View;

/**
 * Supplies the pinned header view and is told to fill it for the group at position.
 */
public interface OnHeaderUpdateListener {
	public View getContentView();
	public void onItemClick(View item, int position);
}
