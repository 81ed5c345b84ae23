/*
 * Covers bill photos on a hotel arrangement in three flows. One picks a photo from the device,
 * uploads it and saves its key; one deletes a photo in the viewer; one saves a closed plan's photo
 * from the viewer to storage. Photos sit on the arrangement as comma-separated file keys in
 * guideRealReimbImage. The edit grid shows one cell per photo followed by an add cell, which is
 * why an empty grid's cell 0 opens the photo popup.
 */
package com.telbetra.hct_guide.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;

import com.alrofen.playtrip2_guide.FinanceSteps;
import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.Wait;
import com.ixvinia.image_selector.ViewIds;
import com.ixvinia.image_selector.activity.PhotoPickerActivity;
import com.telbetra.hct_guide.bean.arrange.HotelArrange;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.util.FileUploader;
import com.telbetra.hct_guide.util.UploadListener;
import com.telbetra.hct_guide.widget.pic.PicViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static com.telbetra.hct_guide.activity.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {

    /**
     * A small 40 by 30 JPEG encoded at quality 90, used wherever a real uploadable picture is
     * needed.
     */
    static byte[] picture() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void pickedPhotoIsUploadedAndSavedWithTheBill() throws Exception {
        File file = new File(app().getExternalFilesDir(null), "bill.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture());
        }
        // Registers the scanner under the authority media, which MediaStore content URIs use, and
        // gives it the one file path for the picker to list.
        Robolectric.setupContentProvider(FinanceSteps.MediaScanner.class, "media").paths = new String[] {file.getAbsolutePath()};
        TripPlanArrangeActivity screen = openRow(openDay(0), HotelArrange.class);
        GridView grid = (GridView) screen.findViewById(R.id.edit_images);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.popMobilePhoto).performClick();
        // The popup's device-photo choice starts the picker for a result with request code 3.
        assertEquals(3, shadowOf(screen).peekNextStartedActivityForResult().requestCode);

        // The intent is peeked before next takes it, so it can still be handed back together with
        // the picker's result.
        Intent request = shadowOf(screen).peekNextStartedActivity();
        PhotoPickerActivity picker = next(screen, PhotoPickerActivity.class);
        GridView pictures = (GridView) picker.findViewById(ViewIds.gd_image);
        pictures.getAdapter().getView(0, null, pictures).findViewById(ViewIds.iv_checkmark).performClick();
        picker.findViewById(ViewIds.btn_commit).performClick();
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // One picked photo plus the add cell makes 2.
        Wait.until(() -> grid.getAdapter().getCount() == 2);
        ArrangeTest.save(screen);

        // The saved key must fetch a readable file from the test server's files endpoint.
        String key = arrange(101, 1001).get("guideRealReimbImage").getAsString();
        try (InputStream in = new URL(ApiConstants.BASE_URL + "/files/" + key).openStream()) {
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void viewerDeletesAPhotoFromTheBill() throws Exception {
        // Two keys give the grid two photos plus the add cell, and cell 0 is the first photo.
        plan(101).getAsJsonArray("arranges").get(0).getAsJsonObject().addProperty("guideRealReimbImage", "a.jpg,b.jpg");
        TripPlanArrangeActivity screen = openRow(openDay(0), HotelArrange.class);
        GridView grid = (GridView) screen.findViewById(R.id.edit_images);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        PicViewerActivity viewer = next(screen, PicViewerActivity.class);
        viewer.findViewById(R.id.photo_bt_del_new).performClick();
        // After the delete the viewer holds one photo of one.
        assertEquals("1/1", text(viewer.getWindow().getDecorView(), R.id.photo_tv_title));
        viewer.findViewById(R.id.photo_bt_exit).performClick();
        Wait.until(() -> grid.getAdapter().getCount() == 2);
        ArrangeTest.save(screen);
        // Only the second key survives the save.
        assertEquals("b.jpg", arrange(101, 1001).get("guideRealReimbImage").getAsString());
    }

    @Test
    public void viewerSavesAPhotoOfAClosedPlan() throws Exception {
        TripPlanScheduleActivity schedule = openSchedule(103);
        String[] key = new String[1];
        // Uploads a real picture first, so that arrangement 1009 of plan 103 names a file the
        // viewer can fetch and save.
        new FileUploader(schedule, app().token).upload(picture(), "bill", ".jpg", new UploadListener() {
            public void onStart() {
            }

            public void onSuccess(String file) {
                key[0] = file;
            }

            public void onError(String message) {
            }

            public void onFinish() {
            }
        });
        // The listener writes through the array because an anonymous class can only capture
        // effectively final locals.
        Wait.until(() -> key[0] != null);
        arrange(103, 1009).addProperty("guideRealReimbImage", key[0]);
        TripPlanArrangeActivity screen = openRow(openDay(schedule, 0), HotelArrange.class);
        GridView grid = (GridView) screen.findViewById(R.id.edit_images);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        PicViewerActivity viewer = next(screen, PicViewerActivity.class);
        viewer.findViewById(R.id.photo_bt_save_new).performClick();
        Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("照片已保存到："));
        // The toast prefix 照片已保存到： is seven characters long. substring(7) therefore leaves the
        // saved path, which must name a non-empty file.
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring(7)).length() > 0);
    }
}
