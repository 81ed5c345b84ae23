/*
 * Sends bytes or a file as a multipart upload with the accessToken header, and maps the request's
 * start, success, failure and finish onto UploadListener. Bytes are first written to a cache file
 * and then uploaded by path. The latest request is kept so cancel can stop it, and a new upload
 * replaces it.
 */
package com.alrofen.playtrip2_guide.utils;

import android.app.Activity;

import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback;
import com.alrofen.playtrip2_guide.network.parser.UploadFileResponse;
import com.telbetra.hct_guide.util.FileCacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * Uploads a file (multipart field "file") to ApiUrls.UPLOAD_URL; the reply's data is the url of the stored file.
 */
public class ImageUploader {
	private final String token;
	private HttpRequest request;

	public ImageUploader(Activity activity, String token) {
		this.token = token;
	}

	public void upload(byte[] data, String ext, UploadListener listener) {
		// A random UUID name keeps uploads from overwriting each other's files. A null ext becomes
		// .jpg, and a given ext is appended as it is, so it needs its own dot.
		File file = FileCacheManager.getInstance().getFile(UUID.randomUUID() + (ext == null ? ".jpg" : ext));
		try {
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(data);
			}
		} catch (Exception e) {
			listener.onUploadFailed("文件保存失败");
			// onUploadDone follows the failure here too, so a caller sees the same ending as after
			// a network upload.
			listener.onUploadDone();
			return;
		}
		upload(file.getAbsolutePath(), listener);
	}

	public void upload(String path, final UploadListener listener) {
		request = HttpRequest.create(ApiUrls.UPLOAD_URL, 60000).addHeader("accessToken", token).addFile("file", path);
		request.execute(new RequestCallback() {
			@Override
			public void onStart(HttpRequest request) {
				listener.onUploadStart();
			}

			@Override
			public void onSuccess(HttpRequest request, String result) {
				UploadFileResponse response = UploadFileResponse.fromJson(result);
				// Only success 1 counts. A reply that cannot be parsed reports the fixed failure
				// text.
				if (response != null && response.success == 1) {
					listener.onUploadSuccess(response.data);
				} else {
					listener.onUploadFailed(response == null ? "上传失败" : response.message);
				}
			}

			@Override
			public void onFailure(HttpRequest request, String message) {
				listener.onUploadFailed(message);
			}

			@Override
			public void onFinish(HttpRequest request) {
				listener.onUploadDone();
			}
		});
	}

	public void cancel() {
		if (request != null) {
			request.cancel();
		}
	}
}
