/*
 * Adds or changes the mobile number of the member passed as the "member" extra. The title reads
 * add or modify depending on whether the member already has a number. clickSave checks the input
 * and then calls updateMobile, which posts the trip plan id, the new number and the member id. On
 * success the number goes back to the caller under "mobile" with RESULT_OK. The request field
 * stays set while a save runs, so extra taps on save do nothing until onFinish clears it.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.alrofen.playtrip2_guide.utils.ToastUtils;
import com.telbetra.hct_guide.util.CommonUtils;

public class UpdataNumberActivity extends Activity {
	private EditText mobileEdit;
	private App app;
	private Member member;
	private TextView titleText;
	Activity activity;
	HttpRequest request;
	AlertDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (App) getApplication();
		activity = this;
		setContentView(R.layout.activity_updata_number);
		member = getIntent().getParcelableExtra("member");
		// A missing member closes the screen with a toast, since no user id would be available to
		// send.
		if(member==null){
			CommonUtils.showToast(this, "无效的成员信息", Toast.LENGTH_SHORT, true);
			finish();
		}else{
			titleText = (TextView)findViewById(R.id.title);
			mobileEdit = (EditText) findViewById(R.id.mobile);
			// An existing number is pre-filled and switches the title to the modify wording.
			if (!TextUtils.isEmpty(member.mobileNumber)) {
				mobileEdit.setText(member.mobileNumber);
				titleText.setText("修改号码");
			}else{
				titleText.setText("添加号码");
			}
		}
	}

	public void clickSave(View v) {
		String mobile = mobileEdit.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			ToastUtils.showAlert(this, "提示", "请输入手机号码");
			return;
		}
		// Only the minimum length is checked, not the characters. A 10-character entry is
		// rejected, while a 12-character one is sent.
		if (mobile.length() < 11) {
			ToastUtils.showAlert(this, "提示", "手机号长度不正确，请修正");
			return;
		}
		updateMobile(mobile);
	}
	
	private void updateMobile(final String mobile){
		if (request == null) {
			request = HttpRequest.create(ApiUrls.UPDATE_MOBILE_URL)
					.addHeader("accessToken", app.token)
					.addParam("tripPlanId",
							String.valueOf(app.getTrip().tripPlanId))
					.addParam("mobile", mobile)
					.addParam("userId",
							String.valueOf(member.id));
			request.execute(new RequestCallback2() {
				
				@Override
				public void onSuccess(HttpRequest httpRequest, String json) {
					Response rs = Response.parse(json);
					// On success the server's message is shown and the number the user entered is
					// handed back, so the caller can update without reloading.
					if (ResponseUtils.checkResponse(activity, rs, true)) {
						CommonUtils.showToast(activity, rs.message,
								Toast.LENGTH_SHORT);
						Intent intent = new Intent();
						intent.putExtra("mobile", mobile);
						setResult(RESULT_OK, intent);
						finish();
					}else{
						CommonUtils.showToast(activity, rs.message,
								Toast.LENGTH_SHORT);
					}
				}
				
				@Override
				public void onStart(HttpRequest httpRequest) {
					// A back press cancels the dialog and the request. onCancel does nothing, so the
					// screen stays open.
					dialog = ToastUtils.showProgressDialog(activity, "提示", "正在更新手机号码，请稍后...", new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							httpRequest.cancel();
						}
					});
				}
				
				@Override
				public void onFinish(HttpRequest httpRequest) {
					// The dialog is set to null after dismissing it, so a later onFinish does not
					// act on the closed dialog.
					if(dialog!=null){
						dialog.dismiss();
						dialog = null;
					}
					request = null;
				}
				
				@Override
				public void onFailure(HttpRequest httpRequest, String error) {
					ResponseUtils.showError(activity, error);
				}
				
				@Override
				public void onCancel(HttpRequest httpRequest) {
				}
			});
		}
	}

	public void clickBack(View v) {
		onBackPressed();
	}
	@Override
	public void onBackPressed() {
		// Leaving by back or the back button reports RESULT_CANCELED, so the caller keeps the old
		// number.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("更新/添加手机号界面");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("更新/添加手机号界面");
		MobclickAgent.onResume(this);
	}
}
