/*
 * Uploads the selected images one at a time, walking activity.imagePaths by uploadIndex until it
 * reaches uploadCount. Each returned URL is appended to currentArrange's image list, and the image
 * view is refreshed. A failed upload shows a toast, and the chain continues from onFinish.
 */
package com.telbetra.hct_guide.activity;

import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.UploadListener;

//图片上传监听
class TripPlanArrangeActivity$9 implements UploadListener {
    final TripPlanArrangeActivity activity;

    TripPlanArrangeActivity$9(TripPlanArrangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String message) {
        CommonUtils.showToast(this.activity.context, "图片上传失败" + message, 0, true);
    }

    @Override
    public void onFinish() {
        // With uploadCount 2: after the first upload finishes, index 1 starts the second; after
        // the second, index 2 equals the count, so the loading indicator is hidden.
        this.activity.uploadIndex++;
        // upload the next selected image, or stop loading after the last one
        if (this.activity.uploadIndex < this.activity.uploadCount) {
            TripPlanArrangeActivity.uploadImage(this.activity, (String) this.activity.imagePaths.get(this.activity.uploadIndex));
            return;
        }
        CommonUtils.dismissLoading();
    }

    @Override
    public void onStart() {
        CommonUtils.showLoading(this.activity.context);
    }

    @Override
    public void onSuccess(String url) {
        // The URL is appended in upload order, and the image list is rebuilt after each one.
        this.activity.currentArrange.getImageList().add(url);
        TripPlanArrangeActivity.updateImageList(this.activity, this.activity.currentArrange);
    }
}
