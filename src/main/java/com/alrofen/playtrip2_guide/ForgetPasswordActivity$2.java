package com.alrofen.playtrip2_guide;

import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.alrofen.playtrip2_guide.utils.ToastUtils;
import com.telbetra.hct_guide.util.CommonUtils;

/**
 * Callbacks for the verification-code request.
 */
class ForgetPasswordActivity$2 implements RequestCallback2 {
	final ForgetPasswordActivity activity;

	ForgetPasswordActivity$2(ForgetPasswordActivity forgetpasswordactivity) {
		activity = forgetpasswordactivity;
	}

	@Override
	public void onCancel(HttpRequest hrequest) {
	}

	@Override
	public void onFailure(HttpRequest hrequest, String exception) {
		ResponseUtils.showError(activity.activity, exception);
	}

	@Override
	public void onFinish(HttpRequest hrequest) {
		// Relies on onStart having set progressDialog. Clearing codeRequest lets requestCode send
		// again.
		activity.progressDialog.dismiss();
		activity.codeRequest = null;
	}

	@Override
	public void onStart(HttpRequest hrequest) {
		// progressDialog is shared with the submit request, so whichever request starts last owns
		// it.
		activity.progressDialog = ToastUtils.showProgressDialog(activity.activity, "提示", "正在获取验证码，请稍后...",
				new ForgetPasswordActivity$2$1(this, hrequest));
	}

	@Override
	public void onSuccess(HttpRequest hrequest, String obj) {
		System.out.println((new StringBuilder("result==========")).append(obj).toString());
		Response response = Response.parse(obj);
		if (response != null) {
			// Only success == 1 starts the 60-second cooldown. On failure the server message is
			// shown and another code can be requested at once.
			if (response.success == 1) {
				CommonUtils.showToast(activity.activity, response.message, 0);
				activity.startCountdown();
			} else {
				CommonUtils.showToast(activity.activity, response.message, 0);
			}
		} else {
			// A null parse result gets a fixed failure message instead of a server message.
			CommonUtils.showToast(activity.activity, "获取验证码失败", 0);
		}
	}
}
