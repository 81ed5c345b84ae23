/*
 * Launches the system gallery picker and the crop activity through startActivityForResult, and
 * turns a returned Uri into a file path. The results come back through the activity's
 * onActivityResult with the given request codes. A single shared instance holds no state.
 */
package com.telbetra.hct_guide.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the gallery and the crop screen for an avatar, and resolves a picked image to a file path.
 */
public class ImagePicker {
    /**
     * Created eagerly at class load, with no fields to share.
     */
    private static final ImagePicker INSTANCE = new ImagePicker();

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void pickFromGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Requests a 1:1 crop scaled to 300 by 300. With return-data false, the image is written to
     * out instead of being returned in the result intent.
     */
    public void cropImage(Activity activity, Uri src, File out, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A file Uri returns its own path. Otherwise the MediaStore DATA column is queried, and the
     * Uri's path is the fallback when there is no cursor or no row.
     */
    public String getPath(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
        } finally {
            // Closed in finally so the cursor is released on every return path.
            cursor.close();
        }
    }
}
