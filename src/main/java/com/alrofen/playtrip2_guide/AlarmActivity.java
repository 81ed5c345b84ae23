/*
 * Shows the alarm stored in the "schedule" prefs: a text view and a button that closes the screen.
 * For AUDIO or VIDEO types it also starts the voice or video playback screen right away, flagged
 * to play automatically, with the content passed as a voice value or as a path appended to
 * ApiUrls.FILE_BASE_URL.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.config.ApiUrls;

/**
 * The guide's alarm going off: shows the text of the last published alarm (prefs "schedule"); a voice or video
 * plan plays in its playback screen.
 */
public class AlarmActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences schedule = getSharedPreferences("schedule", MODE_PRIVATE);
		String type = schedule.getString("type", "NONE");
		String content = schedule.getString("content", "");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		// Only TEXT adds the content on a second line. For AUDIO and VIDEO the content is a file
		// reference handed to the playback screen, and with no stored type ("NONE") only the
		// description shows.
		text.setText(schedule.getString("desc", "") + ("TEXT".equals(type) ? "\n" + content : ""));
		layout.addView(text);
		Button okButton = new Button(this);
		okButton.setText("知道了");
		okButton.setOnClickListener(this);
		layout.addView(okButton);
		setContentView(layout);

		if ("AUDIO".equals(type)) {
			startActivity(new Intent(this, RecordVoicePlaybackActivity.class).putExtra("voice", content)
					.putExtra("network", true).putExtra("alarm", true).putExtra("auto", true));
		} else if ("VIDEO".equals(type)) {
			// The stored content is relative here, so it is prefixed with the file base URL before
			// being passed as "video".
			startActivity(new Intent(this, RecordVideoPlaybackActivity.class)
					.putExtra("video", ApiUrls.FILE_BASE_URL + content).putExtra("preview", true).putExtra("auto", true));
		}
	}

	@Override
	public void onClick(View view) {
		finish();
	}
}
