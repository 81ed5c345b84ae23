/*
 * Receives image upload events: each uploaded URL is added to imagePaths and the grid is rebuilt,
 * a failure shows a toast naming the local path, and onComplete moves through pendingImages one
 * upload at a time.
 */
package com.telbetra.hct_guide.activity;

import com.telbetra.hct_guide.util.AppUtils;
import com.telbetra.hct_guide.util.ImageUploadCallback;

class TripPlanArrangeDetailActivity$4 implements ImageUploadCallback {
	
	final TripPlanArrangeDetailActivity activity;
	
	TripPlanArrangeDetailActivity$4(TripPlanArrangeDetailActivity outer) {
		activity = outer;
	}

	public void onStart() {
		AppUtils.showLoading(activity.dialogHost);
	}

	public void onSuccess(String imgUrl) {
		activity.imagePaths.add(imgUrl);
		activity.setupImageGrid();
	}

	public void onFailure(String imagePath) {
		AppUtils.showToast(activity.dialogHost, (new StringBuilder("图片上传失败")).append(imagePath).toString(), 0, true);
	}

	// Uploads the next pending image, or hides the loading dialog when all are done
	public void onComplete() {
		// With uploadCount 3 and the index at 0, the first two completions upload items 1 and 2,
		// and the third hides the dialog.
		activity.uploadIndex = 1 + activity.uploadIndex;
		if (activity.uploadIndex < activity.uploadCount) {
			activity.uploadImage((String) activity.pendingImages.get(activity.uploadIndex));
		} else {
			AppUtils.dismissLoading();
		}
	}
}
