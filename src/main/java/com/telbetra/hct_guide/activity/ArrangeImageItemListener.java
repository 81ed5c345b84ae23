/*
 * Handles taps in an arrangement item's image grid, where the cell one past the last image is the
 * add slot. Tapping the add slot opens a popup offering the album or the camera, and tapping an
 * existing image opens a viewer. Before branching, it records this item in the activity's shared
 * selectedItem and currentArrange fields. Those fields stay set on the activity while the picker,
 * camera or viewer screen is open.
 */
package com.telbetra.hct_guide.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixvinia.image_selector.activity.PhotoPickerActivity;
import com.telbetra.hct_guide.bean.arrange.ArrangeParamsItem;
import com.telbetra.hct_guide.bean.arrange.BaseArrange;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.FileCacheManager;
import com.telbetra.hct_guide.widget.PhotoPickListener;
import com.telbetra.hct_guide.widget.pic.PicViewerActivity;

import java.util.UUID;

class ArrangeImageItemListener implements AdapterView.OnItemClickListener {
    final TripPlanArrangeActivity activity;

    ArrangeParamsItem arrangeItem;

    public ArrangeImageItemListener(TripPlanArrangeActivity activity, ArrangeParamsItem arrangeItem) {
        this.activity = activity;
        this.arrangeItem = arrangeItem;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedItem = arrangeItem;
        // Throws ClassCastException unless the item's value is a BaseArrange.
        activity.currentArrange = (BaseArrange) activity.selectedItem.getValue();

        // Example: with two images, grid positions 0 and 1 are pictures and position 2 equals the
        // list size, so position 2 is the add slot.
        if (position == activity.selectedItem.getImageList().size()) {// 添加图片
            CommonUtils.showPopup(activity.context, view, new PhotoPickListener() {

                // Passes request code 3 and the remaining room out of nine to
                // PhotoPickerActivity.a; with 4 images already held, that value is 5.
                @Override
                public void onPhotoPick() {
                    // 打开相册
                    PhotoPickerActivity.a(activity.activity, 3, 9 - activity.selectedItem.getImageList().size(), null);
                }

                @Override
                public void onCameraPick() {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A random UUID names the capture file so successive shots do not overwrite
                    // each other. The file is kept on the activity because, with EXTRA_OUTPUT, the
                    // camera writes the photo into it instead of returning the image.
                    activity.cameraFile = FileCacheManager.getInstance().getFile(UUID.randomUUID().toString() + ".jpg");
                    if (activity.cameraFile != null) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.cameraFile));
                        activity.startActivityForResult(intent, 4);
                    } else {
                        // A null file from getFile is treated as no storage card, so the camera is
                        // not launched.
                        CommonUtils
                                .showToast(activity.context, "无内存卡，暂时不能上传账单", Toast.LENGTH_LONG);
                    }
                }
            });
        } else {// 查看图片
            Intent intent = new Intent(activity.activity, PicViewerActivity.class);
            intent.putStringArrayListExtra("images", activity.selectedItem.getImageList());
            // The tapped position goes under the key "ID" alongside the full list, so the viewer
            // receives both the images and the index of the one tapped.
            intent.putExtra("ID", position);
            if (!CommonUtils.isReimbursable(activity.app.tripPlan, null)) {
                intent.putExtra("isView", true);// 是不允许删除
            }
            activity.startActivity(intent);
        }

    }
}
