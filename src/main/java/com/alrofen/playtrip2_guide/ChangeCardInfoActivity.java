/*
 * Edits a tourist's identity document with three document type buttons and a number field,
 * prefilled from the Member passed as the parcelable "member" extra. Save posts the type index and
 * the trimmed number, with the session token, to the update-card endpoint. Only a response that
 * passes checkResponse sets RESULT_OK with the new values and closes the screen, so callers take
 * the new type and number from the result.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.telbetra.hct_guide.util.CommonUtils;

/**
 * Changes a tourist's ("member") identity card: type (0 ID card, 1 passport, 2 other) and number. Saved on the
 * server, then handed back as "cardType" and "cardNumber".
 */
public class ChangeCardInfoActivity extends Activity implements View.OnClickListener {
	private static final String[] CARD_TYPES = { "身份证", "护照", "其他证件" };
	private Member member;
	private RadioGroup typeGroup;
	private EditText numberEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is required: the prefill below reads member's fields.
		member = getIntent().getParcelableExtra("member");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		typeGroup = new RadioGroup(this);
		for (int i = 0; i < CARD_TYPES.length; i++) {
			RadioButton button = new RadioButton(this);
			// A button's id is its card type plus one (ID card 1, passport 2, other 3); onClick
			// subtracts one to get the type back.
			button.setId(i + 1);
			button.setText(CARD_TYPES[i]);
			typeGroup.addView(button);
		}
		// Selects the stored type; for example, idCardType 1 (passport) checks id 2.
		typeGroup.check(member.idCardType + 1);
		layout.addView(typeGroup);
		numberEdit = new EditText(this);
		numberEdit.setText(member.idCardNumber);
		layout.addView(numberEdit);
		Button saveButton = new Button(this);
		saveButton.setText("保存");
		saveButton.setOnClickListener(this);
		layout.addView(saveButton);
		setContentView(layout);
	}

	@Override
	public void onClick(View view) {
		// Reverses the id mapping, so id 3 (other) gives type 2.
		final int cardType = typeGroup.getCheckedRadioButtonId() - 1;
		final String cardNumber = numberEdit.getText().toString().trim();
		if (TextUtils.isEmpty(cardNumber)) {
			CommonUtils.showToast(this, "请输入证件号码", Toast.LENGTH_SHORT);
			return;
		}
		App app = (App) getApplication();
		// tripPlanId and userId come from the passed member, and every value is sent as a string
		// param.
		HttpRequest.create(ApiUrls.UPDATE_CARD_URL).addHeader("accessToken", app.token)
				.addParam("tripPlanId", member.tripPlanId + "").addParam("userId", member.id + "")
				.addParam("cardType", cardType + "").addParam("cardNumber", cardNumber).execute(new RequestCallback() {
					@Override
					public void onSuccess(HttpRequest request, String result) {
						if (ResponseUtils.checkResponse(ChangeCardInfoActivity.this, Response.parse(result), true)) {
							// cardType and cardNumber are final locals captured by the callback,
							// so the result carries exactly the values that were sent, even if the
							// fields are edited while the request runs.
							setResult(RESULT_OK, new Intent().putExtra("cardType", cardType).putExtra("cardNumber", cardNumber));
							finish();
						}
					}

					@Override
					public void onFailure(HttpRequest request, String message) {
						// On failure the error is shown and the screen stays open, so the guide
						// can try again.
						ResponseUtils.showError(ChangeCardInfoActivity.this, message);
					}
				});
	}
}
