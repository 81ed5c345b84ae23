/*
 * Edits a member group's comment, capped at maxLength characters, and saves it to the server. The
 * incoming "comment" extra is cut to the cap before it is shown. A text watcher keeps a count of
 * the characters left and trims input past the cap. clickSave posts the text with the "groupId"
 * extra and the app token. Only a response with success equal to 1 finishes the screen, returning
 * the edited text as the "comment" result.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.telbetra.hct_guide.util.CommonUtils;

public class EditMemberGroupActivity extends Activity {
	Activity activity;
	EditText commentInput;
	TextView countView;
	/**
	 * Both the starting truncation and the text watcher use this cap.
	 */
	int maxLength = 100;
	private String comment;
	private long groupId;
	private App app;
	private HttpRequest request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_group_info);
		activity = this;
		app = (App) getApplicationContext();
		commentInput = (EditText) findViewById(R.id.edit_comment);
		setupTextWatcher();
		countView = (TextView) findViewById(R.id.text_count);
		// Falls back to -1 when the extra is absent, and is sent to the server as it is.
		groupId = getIntent().getLongExtra("groupId", -1);
		comment = getIntent().getStringExtra("comment");
		if (!TextUtils.isEmpty(comment)) {
			// A 130-character comment is cut to its first 100 characters.
			if (comment.length() > maxLength) {
				comment = comment.substring(0, maxLength);
			}
			// The watcher is already attached, so setting the text also fills the count view. With
			// an empty comment no text is set, and the count view keeps its value from the layout.
			commentInput.setText(comment);
		}
	}

	private void setupTextWatcher() {
		commentInput.addTextChangedListener(new TextWatcher() {
			private boolean ignoreChange = true;
			private CharSequence text;
			private int selectionStart, selectionEnd, remaining;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				text = s;
				// Characters left before the cap: 37 typed with a cap of 100 shows 63.
				remaining = maxLength - text.length();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				selectionStart = commentInput.getSelectionStart();
				selectionEnd = commentInput.getSelectionEnd();
				// Past the cap, the character before the cursor is removed, the text is set again,
				// the cursor is restored and the count shows 0. These edits re-enter this watcher.
				if (text.length() > maxLength) {
					CommonUtils.showToast(activity, "最多输入" + maxLength + "个字！",
							Toast.LENGTH_SHORT, true);

					// Drop the character just typed to stay within the limit
					editable.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					commentInput.setText(editable);
					commentInput.setSelection(tempSelection);
					countView.setText("0");

				} else {
					countView.setText(remaining + "");
				}
			}
		});
	}

	final void returnResult() {
		Intent intent = new Intent();
		intent.putExtra("comment", commentInput.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	public void submit() {
		// A non-null request blocks a second submit while one is running. onFinish sets it back to
		// null, so a later save can try again.
		if (request == null) {
			request = HttpRequest.create(ApiUrls.UPDATE_GROUP_COMMENT)
					.addQueryParam("accessToken", app.token)
					.addParam("groupId", groupId + "")
					.addParam("comment", commentInput.getText().toString());

			System.out.println("groupIdgroupIdgroupId  = " + groupId);
			request.execute(new RequestCallback() {

				@Override
				public void onStart(HttpRequest request) {
					CommonUtils.showLoading(activity);
				}

				@Override
				public void onFailure(HttpRequest request, String response) {
					ResponseUtils.showError(activity, response);
				}

				@Override
				public void onSuccess(HttpRequest request, String response) {
					Response result = Response.parse(response);
					if (ResponseUtils.checkResponse(activity, result, true)) {
						// A response that passes checkResponse but whose success is not 1 only
						// shows its message, and the screen stays open for another try.
						if (result.success == 1) {
							CommonUtils.showToast(activity, result.message, Toast.LENGTH_SHORT, true);
							returnResult();
						} else {
							CommonUtils.showToast(activity, result.message, Toast.LENGTH_SHORT, true);
						}
					}
				}

				@Override
				public void onFinish(HttpRequest request) {
					CommonUtils.dismissLoading();
					EditMemberGroupActivity.this.request = null;
				}
			});
		}
	}

	public void clickBack(View view) {
		finish();
	}

	public void clickSave(View view) {
		submit();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
