/*
 * Tracks the upload of a sequence of images. Each successful upload appends the returned path to
 * imagePaths and refreshes the adapter. onFinish advances imageIndex and uploads the next
 * newImagePaths entry until imageCount is reached.
 */
package com.telbetra.hct_guide.activity;

import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.UploadListener;

class TripPlanArrangeAddActivity$2 implements UploadListener {

	final TripPlanArrangeAddActivity activity;

	TripPlanArrangeAddActivity$2(TripPlanArrangeAddActivity tripplanarrangeaddactivity) {
		activity = tripplanarrangeaddactivity;
	}

	@Override
	public void onStart() {
		CommonUtils.showLoading(activity.context);
	}

	@Override
	public void onSuccess(String s) {
		activity.imagePaths.add(s);
		activity.setupImageAdapter();
	}

	@Override
	public void onFinish() {
		// For example, imageCount 3 uploads indices 0, 1 and 2, then dismisses the loading shown
		// in onStart.
		activity.imageIndex = 1 + activity.imageIndex;
		if (activity.imageIndex < activity.imageCount) {
			activity.uploadImage(activity.newImagePaths.get(activity.imageIndex));
			return;
		} else {
			CommonUtils.dismissLoading();
			return;
		}
	}

	@Override
	public void onError(String s) {
		// The toast joins a fixed prefix with the error text s.
		CommonUtils.showToast(activity.context, (new StringBuilder("\u56fe\u7247\u4e0a\u4f20\u5931\u8d25")).append(s).toString(), 0, true);
	}
}
