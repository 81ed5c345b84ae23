/*
 * Handles the two image-source choices. onPhotoPick passes 3 and a count to PhotoPickerActivity.a.
 * onCameraPick launches the image-capture intent with request code 4, writing into a new cache
 * file kept in cameraFile.
 */
package com.telbetra.hct_guide.activity;

import android.content.Intent;
import android.net.Uri;

import com.ixvinia.image_selector.activity.PhotoPickerActivity;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.FileCacheManager;
import com.telbetra.hct_guide.widget.PhotoPickListener;

import java.util.UUID;

class TripPlanArrangeAddActivity$4 implements PhotoPickListener {

	final TripPlanArrangeAddActivity activity;

	TripPlanArrangeAddActivity$4(TripPlanArrangeAddActivity tripplanarrangeaddactivity) {
		activity = tripplanarrangeaddactivity;
	}

	@Override
	public void onPhotoPick() {
		// The count is 9 minus the images already held; with 4 in imagePaths it is 5.
		PhotoPickerActivity.a(activity.activity, 3, 9 - activity.imagePaths.size(), null);
	}

	@Override
	public void onCameraPick() {
		Object obj;
		obj = new Intent("android.media.action.IMAGE_CAPTURE");
		// A random UUID file name avoids clashing with earlier captures; getFile may return null,
		// which is handled below.
		activity.cameraFile = FileCacheManager.getInstance().getFile((new StringBuilder(String.valueOf(UUID.randomUUID().toString()))).append(".jpg").toString());
		if (activity.cameraFile != null) {
			((Intent) (obj)).putExtra("output", Uri.fromFile(activity.cameraFile));
			activity.startActivityForResult(((Intent) (obj)), 4);
			return;
		} else {
			// With no file available, the capture is not started and a fixed message is shown
			// instead.
			CommonUtils.showToast(activity.context, "\u65e0\u5185\u5b58\u5361\uff0c\u6682\u65f6\u4e0d\u80fd\u4e0a\u4f20\u8d26\u5355", 1);
			return;
		}
	}
}
