/*
 * Builds a name field, a phone-type mobile field and a button in code. A tap posts the trimmed
 * name and mobile with the trip plan id and access token from App. On an accepted reply it
 * broadcasts update_member_list and closes. On a failure the message goes through
 * ResponseUtils.showError, and the screen stays open for another try.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback;
import com.alrofen.playtrip2_guide.network.parser.AddMemberResponse;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.telbetra.hct_guide.util.CommonUtils;

/**
 * Adds a tourist (name, mobile number) to the current trip on the server, then has the member list reload
 * (update_member_list).
 */
public class MemberAddActivity extends Activity implements View.OnClickListener {
	private EditText nameEdit;
	private EditText mobileEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		nameEdit = new EditText(this);
		nameEdit.setHint("姓名");
		layout.addView(nameEdit);
		mobileEdit = new EditText(this);
		mobileEdit.setHint("手机号码");
		mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		layout.addView(mobileEdit);
		Button saveButton = new Button(this);
		saveButton.setText("添加");
		saveButton.setOnClickListener(this);
		layout.addView(saveButton);
		setContentView(layout);
	}

	@Override
	public void onClick(View view) {
		String name = nameEdit.getText().toString().trim();
		// Only the name is required; a blank mobile is sent as an empty string after trimming.
		if (TextUtils.isEmpty(name)) {
			CommonUtils.showToast(this, "请输入姓名", Toast.LENGTH_SHORT);
			return;
		}
		App app = (App) getApplication();
		// The trip plan id is read from App's current trip at the moment of the tap.
		HttpRequest.create(ApiUrls.ADD_MEMBER_URL).addHeader("accessToken", app.token)
				.addParam("tripPlanId", app.getTrip().tripPlanId + "").addParam("name", name)
				.addParam("mobile", mobileEdit.getText().toString().trim()).execute(new RequestCallback() {
					@Override
					public void onSuccess(HttpRequest request, String result) {
						// The broadcast and finish happen only when checkResponse accepts the
						// parsed reply; otherwise the screen stays with its input.
						if (ResponseUtils.checkResponse(MemberAddActivity.this, AddMemberResponse.parse(result), true)) {
							sendBroadcast(new Intent("update_member_list"));
							finish();
						}
					}

					@Override
					public void onFailure(HttpRequest request, String message) {
						ResponseUtils.showError(MemberAddActivity.this, message);
					}
				});
	}
}
