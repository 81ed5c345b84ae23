/*
 * Screen where the user writes a description and picks members, then posts a rating-collection
 * request for the current trip plan. clickAddMember opens a contacts picker, and onActivityResult
 * replaces the member list with the picker's result and switches between the add button and the
 * member grid. clickSend checks that the text and member list are not empty before submitRate
 * builds one request carrying one receiver parameter per member. The shared request field blocks a
 * second submit until onFinish clears it. A cancelable progress dialog can stop the request, and a
 * successful response broadcasts a refresh and closes the screen.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.utils.MemberListAdapter;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.alrofen.playtrip2_guide.utils.ToastUtils;

import java.util.ArrayList;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.utils.KeyboardUtils;

/**
 * 发送收集评分界面
 * 
 */
public class SendRateActivity extends Activity {
	
	/**
	 * Supplies the access token and current trip for submitRate; assigned in onCreate.
	 */
	private App app;
	
	Activity activity;
	
	EditText noticeText;
	
	private String description;
	
	private View addMemberButton;
	private View membersView;
	private GridView memberGrid;
	private MemberListAdapter memberAdapter;
	/**
	 * Null until the contacts picker returns a result; clickSend rejects null or empty before
	 * submitRate iterates it.
	 */
	private ArrayList<Member> members;
	
	/**
	 * Non-null while a submission is in flight, which makes submitRate ignore repeated taps.
	 */
	HttpRequest request;
	
	AlertDialog loadingDialog;
	
	private void submitRate() {
		// 已有请求在进行时不重复提交
		if(request == null) {
			request = HttpRequest.create(ApiUrls.SEND_RATE_URL)
					.addHeader("AccessToken", app.token)
					.addParam("tripPlanId", app.getTrip().tripPlanId + "")
					.addParam("desc", String.valueOf(description));
			
			// Each member adds a repeated "receiver" parameter, so members with ids 3 and 7 send
			// receiver=3 and receiver=7.
			for(Member m : members) {
				request.addParam("receiver", String.valueOf(m.id));
			}
			
			request.execute(new RequestCallback2() {

				@Override
				public void onStart(final HttpRequest req) {
					// Dismisses any earlier dialog before the field is overwritten, so no shown
					// dialog loses its only reference.
					if(loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					loadingDialog = ToastUtils.showProgressDialog(activity, "提示", "正在发布，请稍后...",
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface arg0) {
									// Backing out of the progress dialog cancels the in-flight
									// request.
									req.cancel();
								}
							});
				}

				@Override
				public void onSuccess(HttpRequest req, String data) {
					Response res = Response.parse(data);
					// Only a response that passes the check shows the server message, broadcasts
					// "TaskFragment_REFRESH" and closes the screen.
					if (ResponseUtils.checkResponse(activity, res, true)) {
						CommonUtils.showToast(activity, res.message, 0, true);
						Intent intent = new Intent("TaskFragment_REFRESH");
						activity.sendBroadcast(intent);
						activity.finish();
					}
				}

				@Override
				public void onFinish(HttpRequest req) {
					if(loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// Clearing the guard lets a later clickSend submit again.
					request = null;
				}

				@Override
				public void onFailure(HttpRequest req, String data) {
					ResponseUtils.showError(activity, data);
				}

				@Override
				public void onCancel(HttpRequest req) {}
			});
		}
	}

	
	/**
	  * 添加成员
	  * @param view
	 */
	public void clickAddMember(View view) {
		Intent intent = new Intent(this, ContactsActivity.class);
		intent.putExtra("title", "选择成员");
		intent.putExtra("mult_select", true);
		// Passes the current selection, null before the first pick, to the picker; request code 0
		// is what onActivityResult checks.
		intent.putExtra("members", members);
		startActivityForResult(intent, 0);
	}
	
	/**
	  * 取消
	  * @param view
	 */
	public void clickCancel(View view) {
		finish();
	}
	
	
	/**
	  * 发送
	  * @param view
	 */
	public void clickSend(View view) {
		// Kept in a field because submitRate reads it when building the request.
		description = noticeText.getText().toString();
		if(TextUtils.isEmpty(description)) {
			ToastUtils.showAlert(this, "提示", "请输入描述内容");
		}else if(members == null || members.size() == 0) {
			ToastUtils.showAlert(this, "提示", "请添加参与反馈的成员");
		}else {
			submitRate();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 0 && resultCode == RESULT_OK) {
			// The returned list replaces the old selection entirely; the adapter is cleared and
			// refilled, and an empty list brings the add button back.
			members = (ArrayList<Member>) data.getSerializableExtra("members");
			memberAdapter.clear();
			if(members.size() > 0) {
				memberAdapter.addAll(members);
				addMemberButton.setVisibility(View.GONE);
				membersView.setVisibility(View.VISIBLE);
			}else {
				addMemberButton.setVisibility(View.VISIBLE);
				membersView.setVisibility(View.GONE);
			}
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (App) getApplication();
		activity = SendRateActivity.this;

		setContentView(R.layout.activity_send_rate);

		noticeText = (EditText) findViewById(R.id.notice_text);
		
		addMemberButton = (View) findViewById(R.id.add_rate_member_button);
		membersView = findViewById(R.id.members_view);
		memberGrid = (GridView) findViewById(R.id.member_grid);
		
		memberAdapter = new MemberListAdapter(this, R.layout.member_item, false, true);
		
		memberGrid.setAdapter(memberAdapter);

		// Places the cursor after any text already in the field.
		noticeText.setSelection(noticeText.getText().toString().length());

		// Shows the keyboard 100 ms after creation rather than immediately.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				KeyboardUtils.showKeyboard(activity, noticeText);
			}
		}, 100);
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Uses the same page name as onPageStart in onResume so the analytics page visit is
		// closed.
		MobclickAgent.onPageEnd("发送收集评分界面");
		MobclickAgent.onPause(this);		
		//隐藏输入法
		CommonUtils.hideKeyboard(activity, noticeText);
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("发送收集评分界面");
		MobclickAgent.onResume(this);
	}
}
