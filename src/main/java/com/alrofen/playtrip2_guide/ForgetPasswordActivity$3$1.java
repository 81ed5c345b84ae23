package com.alrofen.playtrip2_guide;

import android.content.DialogInterface;

import com.alrofen.playtrip2_guide.network.HttpRequest;

/**
 * Cancelling the progress dialog for a password reset also cancels that HTTP request.
 */
class ForgetPasswordActivity$3$1 implements DialogInterface.OnCancelListener {
	final ForgetPasswordActivity$3 callback;
	private final HttpRequest request;

	ForgetPasswordActivity$3$1(ForgetPasswordActivity$3 forgetpasswordactivity$3, HttpRequest httprequest) {
		callback = forgetpasswordactivity$3;
		request = httprequest;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		request.cancel();
	}
}
