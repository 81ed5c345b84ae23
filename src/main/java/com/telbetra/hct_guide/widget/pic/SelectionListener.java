package com.telbetra.hct_guide.widget.pic;

/**
 * Told the number of pictures selected after each change.
 */
public interface SelectionListener {
	void onSelectionChanged(int selectedCount);
}
