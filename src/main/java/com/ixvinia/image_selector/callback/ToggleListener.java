package com.ixvinia.image_selector.callback;

/**
 * Told when a preview page is tapped.
 */
public interface ToggleListener {
	void toggle();
}
