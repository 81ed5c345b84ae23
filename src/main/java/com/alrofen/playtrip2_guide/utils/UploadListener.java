package com.alrofen.playtrip2_guide.utils;

/**
 * The callbacks of one ImageUploader upload, on the UI thread.
 */
public interface UploadListener {
	void onUploadStart();

	void onUploadSuccess(String url);

	void onUploadFailed(String message);

	void onUploadDone();
}
