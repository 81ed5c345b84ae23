package com.ixvinia.image_selector.callback;

import android.view.View;

/**
 * Told when a grid picture is selected or deselected, and when a grid picture is tapped.
 */
public interface ItemListener {
	void onPathSelected(String path);

	void onItemClick(View view, int position);
}
