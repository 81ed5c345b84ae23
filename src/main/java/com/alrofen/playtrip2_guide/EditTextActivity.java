/*
 * Generic text editor screen. It reads a "title", a starting "text" and a "max" length (default
 * 100) from the launch intent, and returns the edited text as the "text" result on save. A text
 * watcher shows the characters left and trims typing past the limit. The back control and the back
 * key both finish without setting a result.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetra.hct_guide.util.CommonUtils;

public class EditTextActivity extends Activity {
	private App app;
	Activity activity;
	EditText editText;
	TextView countView;
	private TextView maxView;
	private TextView titleView;
	private String title;
	private String text;
	int maxLength = 100;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_text);
		activity = this;

		app = (App) getApplicationContext();
		titleView = (TextView) findViewById(R.id.title);
		editText = (EditText) findViewById(R.id.edit);
		setupTextWatcher();
		countView = (TextView) findViewById(R.id.text_count);
		maxView = (TextView) findViewById(R.id.text_max);

		title = getIntent().getStringExtra("title");
		text = getIntent().getStringExtra("text");
		// Replaces the default cap, so the watcher and the "/max" label both use the caller's
		// limit.
		maxLength = getIntent().getIntExtra("max", 100);
		if (text.length() > maxLength) {
			// Starting text longer than the cap is cut: 120 characters with a max of 100 keeps the
			// first 100.
			text = text.substring(0, maxLength);
		}

		titleView.setText(title);
		// If the incoming text equals this fixed literal, the field starts empty. Either way,
		// setText fires the watcher, which fills the count view.
		editText.setText("添加备注".equals(text) ? "" : text);
		maxView.setText("/" + maxLength);
	}

	private void setupTextWatcher() {
		editText.addTextChangedListener(new TextWatcher() {
			private boolean ignoreChange = true;
			private CharSequence text;
			private int selectionStart, selectionEnd, remaining;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				text = s;
				// Characters left: 37 typed with a cap of 80 leaves 43.
				remaining = maxLength - text.length();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				selectionStart = editText.getSelectionStart();
				selectionEnd = editText.getSelectionEnd();
				// Past the cap, the character before the cursor is removed, the text is set again,
				// the cursor is put back and the count shows 0. These edits re-enter this watcher.
				if (text.length() > maxLength) {
					CommonUtils.showToast(activity, "最多输入" + maxLength + "个字！",
							Toast.LENGTH_SHORT, true);

					// Drop the character just typed to stay within the limit
					editable.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					editText.setText(editable);
					editText.setSelection(tempSelection);
					countView.setText("0");

				} else {
					countView.setText(remaining + "");
				}
			}
		});
	}

	private void saveAndFinish() {

		Intent intent = new Intent();
		intent.putExtra("text", editText.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	public void clickBack(View view) {
		finish();
	}

	public void clickSave(View view) {
		saveAndFinish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
