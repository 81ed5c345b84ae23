/*
 * Edits the remark text of the member passed as the "member" extra. clickOk takes the text, hides
 * the keyboard and calls updateDesc. updateDesc posts the text to a URL built from the member id.
 * On a passing response the text goes back to the caller under "data" with RESULT_OK and the
 * screen closes. Otherwise the server's message is shown and the screen stays open. Back and
 * cancel both return RESULT_CANCELED.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.alrofen.playtrip2_guide.utils.ToastUtils;
import com.telbetra.hct_guide.util.CommonUtils;

public class UpdateDescActivity extends Activity {
	private EditText descEdit;
	private Member member;
	private App app;
	Activity activity;
	HttpRequest request;
	AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_desc);
		activity = this;
		app = (App) getApplication();
		member = getIntent().getParcelableExtra("member");
		descEdit = (EditText) findViewById(R.id.desc);
	}

	public void clickCancel(View v) {
		onBackPressed();
	}

	public void clickOk(View v) {
		// The text is sent unchecked, so an empty field submits an empty remark.
		final String content = descEdit.getText().toString();
		CommonUtils.hideKeyboard(this, descEdit);
		updateDesc(content);
	}

	private void updateDesc(final String content) {
		// A non-null request means an update is running, so repeated taps on OK are ignored until
		// onFinish clears the field.
		if (request == null) {
			// The member id fills the "#userId#" placeholder in the update URL, and the text goes
			// in the "content" parameter.
			request = HttpRequest
					.create(ApiUrls.UPDATE_DESC_URL.replace("#userId#",
							String.valueOf(member.id)))
					.addHeader("AccessToken", app.token)
					.addParam("content", content);
			request.execute(new RequestCallback() {

				@Override
				public void onStart(HttpRequest httpRequest) {
					// Cancelling the progress dialog also cancels the HTTP request.
					dialog = ToastUtils.showProgressDialog(activity, "提示", "正在更新，请稍后...",
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									httpRequest.cancel();
								}
							});
				}

				@Override
				public void onSuccess(HttpRequest httpRequest, String json) {
					Response rs = Response.parse(json);
					// The server's message is shown whether or not the check passes. Only a
					// passing response returns the new text and closes the screen.
					if (ResponseUtils.checkResponse(activity, rs, false)) {
						CommonUtils.showToast(activity, rs.message, Toast.LENGTH_SHORT,
								true);
						Intent intent = new Intent();
						intent.putExtra("data", content);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						CommonUtils.showToast(activity, rs.message, Toast.LENGTH_SHORT,
								true);
					}
				}

				@Override
				public void onFailure(HttpRequest httpRequest, String error) {
					ResponseUtils.showError(activity, error);
				}

				@Override
				public void onFinish(HttpRequest httpRequest) {
					// Clearing request here lets the user submit again after a failure or cancel.
					dialog.dismiss();
					request = null;
				}
			});
		}
	}

	/**
	 * Back reports RESULT_CANCELED, so the caller keeps the old remark.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end and pause in onPause pair with page start and resume in onResume for this
		// screen's analytics.
		MobclickAgent.onPageEnd("更新游客备注界面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("更新游客备注界面");
		MobclickAgent.onResume(this);
	}
}
