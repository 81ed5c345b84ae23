package com.alrofen.playtrip2_guide.network;

/**
 * The callbacks of one HttpRequest, all on the UI thread: onStart, then onSuccess or onFailure (or onCancel),
 * then onFinish.
 */
public interface RequestCallback2 {
	void onStart(HttpRequest request);

	void onSuccess(HttpRequest request, String result);

	void onFailure(HttpRequest request, String message);

	void onCancel(HttpRequest request);

	void onFinish(HttpRequest request);
}
