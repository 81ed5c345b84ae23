/*
 * Plays a recorded video with a confirm button and a second button. The intent extras pick the
 * file, whether playback starts at once, and whether the screen is a preview. In a preview the
 * confirm button is hidden and the other button reads as back rather than re-record.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.VideoView;

/**
 * Plays a recorded video ("video"; "auto" starts it at once). Yes answers RESULT_OK; in "preview" mode there is
 * only a back button.
 */
public class RecordVideoPlaybackActivity extends Activity implements View.OnClickListener {
	private Button yesButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		VideoView videoView = new VideoView(this);
		// A height of 0 with weight 1 gives the video all the space left after the two buttons.
		layout.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		yesButton = new Button(this);
		yesButton.setText("确定");
		yesButton.setOnClickListener(this);
		layout.addView(yesButton);
		Button noButton = new Button(this);
		noButton.setOnClickListener(this);
		layout.addView(noButton);
		setContentView(layout);

		boolean preview = getIntent().getBooleanExtra("preview", false);
		yesButton.setVisibility(preview ? View.GONE : View.VISIBLE);
		noButton.setText(preview ? "返回" : "重新录制");
		videoView.setVideoPath(getIntent().getStringExtra("video"));
		// Without "auto" the video is loaded but waits; nothing on this screen starts it later.
		if (getIntent().getBooleanExtra("auto", false)) {
			videoView.start();
		}
	}

	@Override
	public void onClick(View view) {
		// Only the confirm button sets RESULT_OK. The other button finishes with the default
		// RESULT_CANCELED, which the caller can treat as a request to re-record.
		if (view == yesButton) {
			setResult(RESULT_OK);
		}
		finish();
	}
}
