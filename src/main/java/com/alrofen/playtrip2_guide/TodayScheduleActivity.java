/*
 * Offers a choice of voice, text or video recording and relays the chosen recorder's result to its
 * own caller. Each recorder is started for a result with its own request code: 0 for voice, 1 for
 * video, 2 for text. When a recorder returns RESULT_OK, its data gets a "type" extra equal to that
 * code and becomes this screen's result before it closes.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

public class TodayScheduleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_schedule);
	}

	public void clickVoice(View v) {
		Intent intent = new Intent(this, RecordVoiceActivity.class);
		startActivityForResult(intent, 0);
	}

	public void clickText(View v) {
		Intent intent = new Intent(this, RecordTextActivity.class);
		startActivityForResult(intent, 2);
	}

	public void clickVideo(View v) {
		Intent intent = new Intent(this, RecordVideoActivity.class);
		startActivityForResult(intent, 1);
	}

	public void clickCancel(View v) {
		onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled recorder falls through without finishing, so the user can pick again. For
		// example, a video returned OK is passed on with type 1.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				data.putExtra("type", 1);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		case 0:
			if (resultCode == RESULT_OK) {
				data.putExtra("type", 0);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				data.putExtra("type", 2);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back and the cancel button both end with RESULT_CANCELED, so the caller can tell no
		// recording was chosen.
		setResult(RESULT_CANCELED);
		finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("发送当日计划界面");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("发送当日计划界面");
		MobclickAgent.onResume(this);
	}
}
