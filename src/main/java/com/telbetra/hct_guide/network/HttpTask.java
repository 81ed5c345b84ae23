/*
 * Builds a form-encoded POST from ordered parameters and runs it on a shared pool of three
 * threads. Replies are handed to the TaskListener on the main thread, and each successful reply is
 * stored in StoreManager under the url plus its encoded body. That same string is the lookup key
 * for cached modes, so the same parameters in the same order hit the same entry. Callbacks run in
 * the order onStart, then onSuccess or onFailure, then onFinish. onCancel is never called here.
 */
package com.telbetra.hct_guide.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telbetra.hct_guide.util.StoreManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A form POST to one url. Mode 0 asks the network and keeps a copy of the reply; any other mode answers from the
 * kept copy first and asks the network only when there is none.
 */
public class HttpTask {
    /**
     * At most three requests run at once; further ones wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    /**
     * Bound to the main looper, so callbacks posted through it run on the UI thread whichever
     * worker finished.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String url;
    /**
     * Insertion order keeps both the body and the cache key stable. Adding an existing key
     * replaces its value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    private HttpTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public static HttpTask newInstance(Context context, String url) {
        return new HttpTask(context, url);
    }

    /**
     * Returns this so calls can be chained before execute.
     */
    public HttpTask addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Mode 0 always goes to the network, skipping the stored copy.
     */
    public void execute(TaskListener listener) {
        executeWithMode(listener, 0);
    }

    /**
     * onStart runs on the caller's thread before anything else. A cache hit or a missing network
     * is answered synchronously on that same thread.
     */
    public void executeWithMode(final TaskListener listener, int mode) {
        listener.onStart(this);
        // For url "u" with a=1 then b="x y", the key is "u?a=1&b=x+y".
        final String key = url + "?" + body();
        String kept = mode == 0 ? null : StoreManager.getInstance().get(key);
        if (kept != null) {
            listener.onSuccess(this, kept);
            listener.onFinish(this);
            return;
        }
        // Checked only when no stored reply was used, so cached modes still answer while offline.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            listener.onFailure(this, "网络不可用");
            listener.onFinish(this);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error = null;
                try {
                    result = post();
                    // This line runs only after post returns without throwing, so failed replies
                    // are never stored. If put itself throws, the request is reported as failed.
                    StoreManager.getInstance().put(key, result);
                } catch (Exception e) {
                    error = "网络请求失败";
                }
                final String body = result;
                final String message = error;
                // Copied to final locals so the main-thread runnable can read them.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            listener.onSuccess(HttpTask.this, body);
                        } else {
                            listener.onFailure(HttpTask.this, message);
                        }
                        listener.onFinish(HttpTask.this);
                    }
                });
            }
        });
    }

    /**
     * A null value is encoded as an empty string. The result serves both as the request body and
     * as part of the cache key.
     */
    private String body() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is required on every Java platform, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private String post() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // Any status other than 200, redirects included, throws, and the caller turns that
            // into its generic failure message.
            if (conn.getResponseCode() != 200) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            return read(conn.getInputStream());
        } finally {
            // Runs on both success and exception.
            conn.disconnect();
        }
    }

    /**
     * Reads until read returns 0 or -1, closes the stream and decodes the bytes as UTF-8.
     */
    static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        in.close();
        return buf.toString("UTF-8");
    }
}
