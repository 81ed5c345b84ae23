/*
 * Builds an HTTP request fluently, runs it on a shared thread pool and reports through
 * RequestCallback2 on the main thread. start posts onStart, and then a worker computes a cache
 * key. In mode 3 the worker consults StoreManager; otherwise it calls request and stores the
 * reply. It then posts onSuccess or onFailure, followed by onFinish. The result post returns early
 * once cancel has set done, and cancel returns early once the result post has set it.
 */
package com.alrofen.playtrip2_guide.network;

import android.os.Handler;
import android.os.Looper;

import com.telbetra.hct_guide.util.StoreManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP request: a form POST by default (multipart when a file is added), or a GET. Mode 0 asks the network
 * and keeps a copy of the reply; mode 3 answers from the kept copy of the same url and parameters, and asks the
 * network only when there is none. Callbacks run on the UI thread.
 */
public class HttpRequest {
	/**
	 * A cached pool hands each execute an idle or new thread, so requests do not wait for one
	 * another.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final String BOUNDARY = "----HttpRequestBoundary7MA4YWxk";

	private final String url;
	private final int timeout;
	private final List<String[]> headers = new ArrayList<String[]>();
	private final List<String[]> params = new ArrayList<String[]>();
	private final List<String[]> queryParams = new ArrayList<String[]>();
	private final List<String[]> files = new ArrayList<String[]>();
	/**
	 * Written by the worker in request and read by cancel from another thread, hence volatile; it
	 * is null until a connection is opened.
	 */
	private volatile HttpURLConnection connection;
	private boolean done;
	private RequestCallback2 callback;

	private HttpRequest(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public static HttpRequest create(String url) {
		return new HttpRequest(url, 15000);
	}

	public static HttpRequest create(String url, int timeout) {
		return new HttpRequest(url, timeout);
	}

	public HttpRequest addHeader(String name, String value) {
		headers.add(new String[] { name, value });
		return this;
	}

	public HttpRequest addParam(String name, String value) {
		params.add(new String[] { name, value });
		return this;
	}

	/**
	 * Query params always go into the URL; addParam values go into the body for POST and into the
	 * URL for GET.
	 */
	public HttpRequest addQueryParam(String name, String value) {
		queryParams.add(new String[] { name, value });
		return this;
	}

	/**
	 * Any file makes a POST multipart instead of form-encoded; a GET never sends files.
	 */
	public HttpRequest addFile(String name, String path) {
		files.add(new String[] { name, path });
		return this;
	}

	public void execute(RequestCallback2 callback) {
		start(callback, 0, "POST");
	}

	public void execute(RequestCallback2 callback, int mode) {
		start(callback, mode, "POST");
	}

	public void get(RequestCallback2 callback) {
		start(callback, 0, "GET");
	}

	public void post(RequestCallback2 callback) {
		start(callback, 0, "POST");
	}

	/**
	 * Does nothing before start or after an outcome has been delivered. Disconnecting makes the
	 * worker's blocking I/O fail; its later result post then sees done and is dropped, so only
	 * onCancel and onFinish run.
	 */
	public void cancel() {
		final RequestCallback2 callback = this.callback;
		if (done || callback == null) {
			return;
		}
		done = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callback.onCancel(HttpRequest.this);
				callback.onFinish(HttpRequest.this);
			}
		});
	}

	private void start(final RequestCallback2 callback, final int mode, final String method) {
		this.callback = callback;
		done = false;
		// Posted before the worker is submitted, so onStart comes before the result post on the
		// main queue; a cancel in between suppresses it.
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (!done) {
					callback.onStart(HttpRequest.this);
				}
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// For url U with query a=1 and param b=2, a POST gives the key U?a=1#b=2 and a GET
				// gives U?a=1&b=2, so the two methods do not share stored replies.
				String key = "GET".equals(method) ? join(queryParams, params) : join(queryParams, null) + "#" + join(params, null);
				key = url + "?" + key;
				String result = mode == 3 && StoreManager.getInstance() != null ? StoreManager.getInstance().get(key) : null;
				String error = null;
				// Any mode other than 3, or mode 3 with no stored reply, goes to the network; when
				// a store exists, each reply fetched is stored in every mode.
				if (result == null) {
					try {
						result = request(method);
						if (StoreManager.getInstance() != null) {
							StoreManager.getInstance().put(key, result);
						}
					} catch (Exception e) {
						// Any exception, including the HTTP error thrown by request and a failing
						// put, is reported with this one fixed message.
						error = "网络请求失败";
					}
				}
				final String body = result;
				final String message = error;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (done) {
							return;
						}
						done = true;
						if (message == null) {
							callback.onSuccess(HttpRequest.this, body);
						} else {
							callback.onFailure(HttpRequest.this, message);
						}
						callback.onFinish(HttpRequest.this);
					}
				});
			}
		});
	}

	private String request(String method) throws Exception {
		String query = "GET".equals(method) ? join(queryParams, params) : join(queryParams, null);
		// Appends the query with & when the url already has a ?, so U?t=1 plus a=2 gives
		// U?t=1&a=2.
		HttpURLConnection c = (HttpURLConnection) new URL(query.length() == 0 ? url
				: url + (url.contains("?") ? "&" : "?") + query).openConnection();
		connection = c;
		try {
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			c.setRequestMethod(method);
			for (String[] h : headers) {
				if (h[1] != null) {
					c.setRequestProperty(h[0], h[1]);
				}
			}
			if ("POST".equals(method)) {
				c.setDoOutput(true);
				if (files.isEmpty()) {
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					c.getOutputStream().write(join(params, null).getBytes("UTF-8"));
				} else {
					c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					writeMultipart(new DataOutputStream(c.getOutputStream()));
				}
			}
			int code = c.getResponseCode();
			// A status of 400 or above reads the error stream; that body is drained and then
			// discarded by the exception below.
			InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while (in != null && (n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			if (code >= 400) {
				throw new java.io.IOException("HTTP " + code);
			}
			return out.toString("UTF-8");
		} finally {
			c.disconnect();
		}
	}

	/**
	 * Writes all text fields first and then each file under its file name with a generic binary
	 * type. Each part opens with --BOUNDARY and the body closes with --BOUNDARY--. Field values
	 * are written unencoded, with null as empty.
	 */
	private void writeMultipart(DataOutputStream out) throws Exception {
		for (String[] p : params) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n"
					+ (p[1] == null ? "" : p[1]) + "\r\n").getBytes("UTF-8"));
		}
		for (String[] f : files) {
			File file = new File(f[1]);
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			try (FileInputStream in = new FileInputStream(file)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.flush();
	}

	/**
	 * URL-encodes each pair as UTF-8, the first list and then the second, joined by &; a null
	 * value becomes empty. So (a b, x) and (c, null) give a+b=x&c=, and a null list is skipped.
	 */
	private static String join(List<String[]> first, List<String[]> second) {
		StringBuilder sb = new StringBuilder();
		try {
			for (List<String[]> list : new List[] { first, second }) {
				if (list == null) {
					continue;
				}
				for (String[] p : list) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
							.append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
				}
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
