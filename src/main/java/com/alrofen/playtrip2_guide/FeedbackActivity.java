/*
 * Collects feedback text and hands it to another app as plain text with a fixed subject through a
 * share chooser. The app sends nothing itself, and the screen closes as soon as the chooser is
 * launched.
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
import android.widget.Toast;

import com.telbetra.hct_guide.util.CommonUtils;

/**
 * The guide's feedback on the app: the text is handed to an app of the guide's choice (mail, message) to send.
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		contentEdit = new EditText(this);
		contentEdit.setHint("请输入您的意见和建议");
		contentEdit.setMinLines(5);
		layout.addView(contentEdit);
		Button sendButton = new Button(this);
		sendButton.setText("发送");
		sendButton.setOnClickListener(this);
		layout.addView(sendButton);
		setContentView(layout);
	}

	@Override
	public void onClick(View view) {
		String content = contentEdit.getText().toString().trim();
		// Input that is only whitespace counts as empty and keeps the screen open.
		if (TextUtils.isEmpty(content)) {
			CommonUtils.showToast(this, "请输入内容", Toast.LENGTH_SHORT);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, "意见反馈")
				.putExtra(Intent.EXTRA_TEXT, content);
		// The chooser lets the guide pick the sending app every time instead of using a default.
		startActivity(Intent.createChooser(intent, "发送反馈"));
		// Finishing right after starting the chooser means backing out of it does not return here,
		// so the typed text is lost.
		finish();
	}
}
