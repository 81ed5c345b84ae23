/*
 * Signs an existing guide in with mobile number and password, or hands off to the register,
 * code-login and forgot-password screens. A login goes through field checks and a single in-flight
 * request, then App.login stores the user. The screen then finishes with RESULT_OK. Returns from
 * the three other screens are judged by App.isLoggedIn rather than by their result code.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.telbetra.hct_guide.bean.User;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.util.CommonUtils;

/**
 * Sign-in of an existing guide, opened by HomeActivity for result 1. It answers RESULT_OK once a session exists:
 * after its own login, or when the register, invite-code or password screens come back with one.
 */
public class NewLoginActivity extends Activity implements View.OnClickListener {
	Activity activity;
	App app;
	private EditText mobileEdit, passwordEdit;
	/**
	 * Non-null only while a login request is running. It blocks repeat taps and is cleared in
	 * onFinish.
	 */
	private HttpRequest loginRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		app = (App) getApplication();
		setContentView(R.layout.activity_new_login);
		mobileEdit = (EditText) findViewById(R.id.login_user_mobile);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.register_btn).setOnClickListener(this);
		findViewById(R.id.code_login_btn).setOnClickListener(this);
		findViewById(R.id.forget_password_btn).setOnClickListener(this);
	}

	private void login() {
		// The mobile number is trimmed, but the password is kept exactly as typed, so spaces in it
		// count.
		String mobile = mobileEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		// The mobile number is checked before the password. An input of only spaces trims to empty
		// and gets the first toast.
		if (TextUtils.isEmpty(mobile)) {
			CommonUtils.showToast(activity, "请输入手机号", 0);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			CommonUtils.showToast(activity, "请输入密码", 0);
			return;
		}
		// A second tap during a running login is ignored, and no toast is shown for it.
		if (loginRequest != null)
			return;
		loginRequest = HttpRequest.create(ApiConstants.loginUrl).addParam("mobileNumber", mobile).addParam("password", password);
		loginRequest.execute(new RequestCallback2() {
			@Override
			public void onStart(HttpRequest request) {
				CommonUtils.showLoading(activity);
			}

			@Override
			public void onSuccess(HttpRequest request, String result) {
				SingleDataResponse rsp = SingleDataResponse.parse(result, User.class);
				// Both checks must pass. An accepted response with null data leaves the screen
				// open without a message.
				if (ResponseUtils.checkResponse(activity, rsp, true) && rsp.data != null) {
					// The session is stored before RESULT_OK, so the caller sees a logged-in App
					// when it handles the result.
					app.login(activity, (User) rsp.data);
					setResult(RESULT_OK);
					finish();
				}
			}

			@Override
			public void onFailure(HttpRequest request, String msg) {
				ResponseUtils.showError(activity, msg);
			}

			@Override
			public void onCancel(HttpRequest request) {
			}

			@Override
			public void onFinish(HttpRequest request) {
				CommonUtils.dismissLoading();
				// Clearing the field here, after success or failure, is what allows the next login
				// attempt.
				loginRequest = null;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.register_btn:
			// All three child screens share request code 1. onActivityResult ignores the code and
			// the result, so any of them can end this screen.
			startActivityForResult(new Intent(activity, RegisterActivity.class), 1);
			break;
		case R.id.code_login_btn:
			startActivityForResult(new Intent(activity, CodeLoginActivity.class), 1);
			break;
		case R.id.forget_password_btn:
			startActivityForResult(new Intent(activity, ForgetPasswordActivity.class), 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The session state decides, not resultCode. A child that logged in and was then cancelled
		// still closes this screen with RESULT_OK; otherwise this screen stays open.
		if (app.isLoggedIn()) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
