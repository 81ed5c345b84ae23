/*
 * Told which of the popup's two picker options, photo or camera, was tapped.
 */
package com.telbetra.hct_guide.widget;

public interface PhotoPickListener
{
	public void onPhotoPick();
	public void onCameraPick();
}
