/*
 * Downloads a url on a new thread and writes it to the file at dir + fileName. The read loop
 * reports progress, and each event is sent through a single post helper that picks the callback.
 * The helper encodes the event in its arguments: an error message means failure, a progress of
 * zero or more means progress, and -1 without an error means success. All callbacks run through
 * the activity's runOnUiThread.
 */
package com.telbetra.hct_guide.network.download;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url to dir + fileName on a background thread; the callbacks run on the activity's main thread,
 * onProgress with the percentage done.
 */
public class FileDownloader {

    public void download(final Activity activity, final String url, final String dir, final String fileName,
                         final DownloadCallback callback) {
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    // A non-200 status is treated like any other failure and ends in onFailure.
                    if (conn.getResponseCode() != 200) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode());
                    }
                    // This is -1 when the server sends no length, and then no intermediate
                    // progress is reported.
                    long total = conn.getContentLength();
                    // dir is joined to fileName with no separator, so it must end in "/", as
                    // FileCacheManager.getMainDir does.
                    new File(dir).mkdirs();
                    InputStream in = conn.getInputStream();
                    try {
                        OutputStream out = new FileOutputStream(dir + fileName);
                        try {
                            byte[] buf = new byte[8192];
                            long done = 0;
                            for (int n; (n = in.read(buf)) > 0; ) {
                                out.write(buf, 0, n);
                                done += n;
                                if (total > 0) {
                                    // With 4096 of 8192 bytes done, this gives 50. Using long
                                    // arithmetic keeps done * 100 from overflowing an int on large
                                    // files.
                                    post(activity, callback, (int) (done * 100 / total), null);
                                }
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                    // Progress 100 is sent even when the length was unknown, then -1 signals
                    // success.
                    post(activity, callback, 100, null);
                    post(activity, callback, -1, null);
                } catch (Exception e) {
                    // If the failure happens midway, earlier progress callbacks have already been
                    // delivered, and the partial file is left on disk.
                    post(activity, callback, -1, "下载失败");
                }
            }
        }).start();
    }

    /**
     * Each call queues one UI-thread runnable, so callbacks arrive in the order they were posted.
     */
    private static void post(Activity activity, final DownloadCallback callback, final int progress, final String error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onFailure(error);
                } else if (progress >= 0) {
                    callback.onProgress(progress);
                } else {
                    callback.onSuccess();
                }
            }
        });
    }
}
