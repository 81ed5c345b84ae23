package com.alrofen.playtrip2_guide;

import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.alrofen.playtrip2_guide.utils.ToastUtils;
import com.telbetra.hct_guide.util.CommonUtils;

/**
 * Callbacks for the password-reset request; the structure matches the code-request callbacks.
 */
class ForgetPasswordActivity$3 implements RequestCallback2 {
	final ForgetPasswordActivity activity;

	ForgetPasswordActivity$3(ForgetPasswordActivity forgetpasswordactivity) {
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
		// Relies on onStart having set progressDialog. Clearing submitRequest lets submitPassword
		// send again.
		activity.progressDialog.dismiss();
		activity.submitRequest = null;
	}

	@Override
	public void onStart(HttpRequest hrequest) {
		activity.progressDialog = ToastUtils.showProgressDialog(activity.activity, "提示", "正在注册，请稍后...",
				new ForgetPasswordActivity$3$1(this, hrequest));
	}

	@Override
	public void onSuccess(HttpRequest hrequest, String obj) {
		System.out.println((new StringBuilder("result==========")).append(obj).toString());
		Response response = Response.parse(obj);
		if (response != null) {
			if (response.success == 1) {
				// -1 equals Activity.RESULT_OK, which tells the caller the password was changed.
				// The toast after finish still uses the finishing activity as its context.
				activity.activity.setResult(-1);
				activity.activity.finish();
				CommonUtils.showToast(activity.activity, response.message, 0);
			} else {
				// Any success value other than 1 shows the server message and keeps the user on
				// the page so the input can be corrected.
				CommonUtils.showToast(activity.activity, response.message, 0);
			}
		} else {
			CommonUtils.showToast(activity.activity, "修改密码失败", 0);
		}
	}
}
