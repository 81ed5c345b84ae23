package com.alrofen.playtrip2_guide;

import android.content.DialogInterface;

import com.alrofen.playtrip2_guide.network.HttpRequest;

/**
 * Cancelling the progress dialog for a code request also cancels that HTTP request.
 */
class ForgetPasswordActivity$2$1 implements DialogInterface.OnCancelListener {
	final ForgetPasswordActivity$2 callback;
	private final HttpRequest request;

	ForgetPasswordActivity$2$1(ForgetPasswordActivity$2 forgetpasswordactivity$2, HttpRequest httprequest) {
		callback = forgetpasswordactivity$2;
		request = httprequest;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		request.cancel();
	}
}
