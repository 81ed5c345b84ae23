/*
 * Handles the choice made in an image-source dialog. The positive button calls
 * PhotoPickerActivity, and the negative button starts the camera with a new output file. Any other
 * button does nothing.
 */
package com.telbetra.hct_guide.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ixvinia.image_selector.activity.PhotoPickerActivity;
import com.telbetra.hct_guide.util.AppUtils;
import com.telbetra.hct_guide.util.FileStorage;

import java.util.UUID;

class TripPlanArrangeDetailActivity$6 implements DialogInterface.OnClickListener {
	
	final TripPlanArrangeDetailActivity activity;
	
	TripPlanArrangeDetailActivity$6(TripPlanArrangeDetailActivity outer) {
		activity = outer;
	}

	public void onClick(DialogInterface dialog, int which) {
		// -1 is DialogInterface.BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE; the third argument is 9
		// minus the images already held, so holding 4 gives 5.
		if (which == -1)
			PhotoPickerActivity.a(activity.context, 3, 9 - activity.imagePaths.size(), null);
		else if (which == -2) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// A random UUID name gives each capture its own file; a null result means no file
			// could be created, and the camera is then not started.
			activity.cameraFile = FileStorage.getInstance().createFile((new StringBuilder(
					String.valueOf(UUID.randomUUID().toString()))).append(
					".jpg").toString());
			if (activity.cameraFile != null) {
				intent.putExtra("output", Uri.fromFile(activity.cameraFile));
				activity.startActivityForResult(intent, 4);
			} else {
				AppUtils.showToast(activity.dialogHost, (new StringBuilder(
						"\u65E0\u5185\u5B58\u5361\uFF0C\u6682\u65F6\u4E0D\u80FD\u4E0A\u4F20\u8D26\u5355"))
								.toString(), 0);
			}
		}
	}

}
