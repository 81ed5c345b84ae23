/*
 * Static picker state shared by these screens: a limit, a counter, and the selected and deleted
 * paths.
 */
package com.telbetra.hct_guide.widget.pic;

import java.util.ArrayList;

public class SelectionState {
	/**
	 * 最多选择这么多张
	 */
	public static int maxCount = 9;
	public static int count = 0;
	public static ArrayList<String> selectedPaths = new ArrayList<String>();
	public static ArrayList<String> deletedPaths = new ArrayList<String>();

	/**
	 * Starts a new selection with the given limit and everything else emptied.
	 */
	public static void configure(int maxCount) {
		SelectionState.maxCount = maxCount;
		SelectionState.count = 0;
		SelectionState.selectedPaths.clear();
		deletedPaths.clear();
	}
}
