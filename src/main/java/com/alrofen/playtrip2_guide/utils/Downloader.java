/*
 * Fetches a url on a new thread and streams it into a cache file named by the url's md5. The
 * result is posted to the main looper, so the DownloadListener runs on the UI thread. A failed
 * download deletes its partial file.
 */
package com.alrofen.playtrip2_guide.utils;

import android.os.Handler;
import android.os.Looper;

import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.FileCacheManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a url into the cache file named for it (cachePath) and reports on the UI thread.
 */
public class Downloader {
	public static String cachePath(String url) {
		return FileCacheManager.getInstance().getFile(CommonUtils.md5(url)).getAbsolutePath();
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception ignored) {
		}
	}

	public static void download(final String url, final DownloadListener listener) {
		// The Handler is created on the calling thread but bound to the main looper. Posting to it
		// later hands the result back to the UI thread.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String path = cachePath(url);
				boolean ok;
				InputStream in = null;
				FileOutputStream out = null;
				try {
					in = new URL(url).openStream();
					out = new FileOutputStream(new File(path));
					byte[] buf = new byte[8192];
					int n;
					// For a non-empty buffer, read blocks until at least one byte is available or
					// returns -1 at the end of the stream.
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					ok = true;
				} catch (Exception e) {
					closeQuietly(out);
					closeQuietly(in);
					// Removes the partial file, so a later lookup at cachePath does not find a
					// truncated download.
					new File(path).delete();
					ok = false;
				}
				// The inner Runnable needs an effectively final copy of ok.
				final boolean done = ok;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (done) {
							listener.onFileReady(path);
						} else {
							listener.onDownloadError(url);
						}
					}
				});
			}
		}).start();
	}
}
