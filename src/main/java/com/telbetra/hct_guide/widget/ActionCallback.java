/*
 * Single-method callback taking no arguments and returning nothing.
 */
package com.telbetra.hct_guide.widget;

public interface ActionCallback {
	void onAction();
}
