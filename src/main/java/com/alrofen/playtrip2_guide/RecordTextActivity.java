/*
 * Edits the text of an alarm's plan, prefilled from the "data" extra; saving returns the edited
 * text under the same key.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Writes the text of an alarm's plan: "data" in, the edited text back as "data".
 */
public class RecordTextActivity extends Activity {
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_text);
		((TextView) findViewById(R.id.title)).setText("文字计划");
		editText = (EditText) findViewById(R.id.edit);
		// A missing "data" extra passes null, and TextView shows null as empty text.
		editText.setText(getIntent().getStringExtra("data"));
	}

	/**
	 * Back sets no result, so the caller receives RESULT_CANCELED with no data.
	 */
	public void clickBack(View view) {
		finish();
	}

	public void clickSave(View view) {
		// The text is returned as typed, including an empty string.
		setResult(RESULT_OK, new Intent().putExtra("data", editText.getText().toString()));
		finish();
	}
}
