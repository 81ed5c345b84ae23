/*
 * Uploads a byte array on a new thread as a multipart POST, with a token field and a file field,
 * to ApiConstants.UPLOAD_URL. The reply is parsed as a SingleDataResponse, and on success its data
 * string is the stored key. Results reach the UploadListener on the activity's UI thread: onStart
 * first, then onSuccess or onError, then onFinish.
 */
package com.telbetra.hct_guide.util;

import android.app.Activity;

import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.flags.ApiConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Posts one file (multipart field "file", form field "token") to the upload url; the reply's data is the stored key.
 */
public class FileUploader {
    private final Activity activity;
    private final String token;

    public FileUploader(Activity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    /**
     * onStart runs on the caller's thread, before the worker starts.
     */
    public void upload(final byte[] data, final String name, final String ext, final UploadListener listener) {
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String key = null;
                String error;
                try {
                    // name and ext are joined with no dot, so ext must carry it: "a" with ".jpg"
                    // gives "a.jpg".
                    SingleDataResponse response = SingleDataResponse.parse(post(data, name + ext), String.class);
                    if (response != null && response.success == 1) {
                        key = (String) response.data;
                        error = null;
                    } else {
                        // A null reply gives an empty but non-null message, so onError is still
                        // called.
                        error = response == null ? "" : CommonUtils.nullToEmpty(response.message);
                    }
                } catch (Exception e) {
                    // Network errors, non-200 statuses and parse exceptions all end here with one
                    // generic message.
                    error = "网络请求失败";
                }
                final String result = key;
                final String message = error;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            listener.onSuccess(result);
                        } else {
                            listener.onError(message);
                        }
                        listener.onFinish();
                    }
                });
            }
        }).start();
    }

    private String post(byte[] data, String fileName) throws Exception {
        // A random boundary makes it very unlikely that the marker appears inside the file bytes.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(ApiConstants.UPLOAD_URL).openConnection();
        try {
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        // The token part comes first, then the file part's headers. A null token is sent as an
        // empty value.
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n"
                + (token == null ? "" : token) + "\r\n--" + boundary
                + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        out.write(data);
        // A trailing "--" after the boundary closes the multipart body.
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        if (conn.getResponseCode() != 200) {
            throw new java.io.IOException("HTTP " + conn.getResponseCode());
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        in.close();
        return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
