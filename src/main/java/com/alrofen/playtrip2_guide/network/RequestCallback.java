/*
 * Empty implementations of all five RequestCallback2 methods, so a subclass overrides only the
 * callbacks it needs.
 */
package com.alrofen.playtrip2_guide.network;

public abstract class RequestCallback implements RequestCallback2 {
	@Override
	public void onStart(HttpRequest request) {
	}

	@Override
	public void onSuccess(HttpRequest request, String result) {
	}

	@Override
	public void onFailure(HttpRequest request, String message) {
	}

	@Override
	public void onCancel(HttpRequest request) {
	}

	@Override
	public void onFinish(HttpRequest request) {
	}
}
