/*
 * Starts the gallery picker and turns the returned Uri into a file path. INSTANCE is one shared
 * object with no state.
 */
package com.alrofen.playtrip2_guide.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ImagePicker {
	private static final ImagePicker INSTANCE = new ImagePicker();

	public static ImagePicker getInstance() {
		return INSTANCE;
	}

	public void pickImage(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				requestCode);
	}

	/**
	 * The file path of a picked image, or null when it cannot be found.
	 */
	public String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// file Uris already carry the path. Other Uris are resolved through the media store's DATA
		// column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is read, and an empty cursor gives null. The finally block closes
			// the cursor on every path.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
