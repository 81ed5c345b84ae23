/*
 * Plays back a recorded or downloaded voice file and lets the user confirm or reject it. onCreate
 * reads the launch extras and picks the screen layout variant. For network files it either uses a
 * cached copy or starts a download, whose onFileReady callback supplies audioPath later. clickPlay
 * builds a fresh MediaPlayer through startPlayback, and a Handler re-posts itself every 50 ms to
 * move the progress bar while the player is playing. resetPlayer releases the player and restores
 * the idle look, which also stops that loop; clickYes returns RESULT_OK to the recording screen.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.utils.DownloadListener;
import com.alrofen.playtrip2_guide.utils.Downloader;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.telbetra.hct_guide.util.CommonUtils;

import java.io.File;
import java.io.IOException;

public class RecordVoicePlaybackActivity extends Activity implements MediaPlayer.OnCompletionListener, DownloadListener {
	private View playView, confirmButton;
	private View playIcon;
	private String audioPath;
	MediaPlayer mediaPlayer;
	ProgressBar progressBar;
	Handler handler; 
	int duration;
	/**
	 * Set from the "preview" extra. It shows the title bar instead of the yes/no buttons, and back
	 * then finishes without setting a result.
	 */
	private boolean previewMode;// preview mode
	private App app;
	/**
	 * From the "auto" extra. It is only honoured on the network path: at once for a cached file,
	 * or in onFileReady after a download.
	 */
	private boolean autoPlay;
	
	/**
	 * Called before each new playback, on completion and on every exit path, so no player is left
	 * holding the file.
	 */
	private void resetPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		progressBar.setProgress(0);
		playView.setBackgroundResource(R.drawable.ps1);
		playIcon.setVisibility(View.VISIBLE);
	}
	
	private boolean startPlayback() {
		boolean isSuccess = false;
        if (!TextUtils.isEmpty(audioPath)) {
        	// Releases any previous player, so repeated taps restart from the beginning instead of
        	// stacking players.
        	resetPlayer();
        	mediaPlayer = new MediaPlayer();
        	mediaPlayer.setOnCompletionListener(this);
        	try {
				mediaPlayer.setDataSource(audioPath);
				// prepare is synchronous here, so getDuration is valid right after it; duration
				// feeds the progress percentage.
				mediaPlayer.prepare();
				duration = mediaPlayer.getDuration();
				mediaPlayer.start();
				// First progress tick; the handler keeps re-posting itself while the player is
				// playing.
				handler.sendEmptyMessage(0);
				isSuccess = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        return isSuccess;
    }

	@Override
	public void onFileReady(String localPath) {
		// Download callback. The path stays null until this point, so clickPlay shows the waiting
		// toast before it runs.
		audioPath = localPath;
		if (autoPlay) {
			clickPlay(null);
		}
	}

	@Override
	public void onDownloadError(String url) {
		ResponseUtils.showError(this, url);
		CommonUtils.showToast(this, "下载音频文件错误，请稍后再试:" + url, Toast.LENGTH_SHORT, true);
	}
    
	/*****************************************
	 * Listeners
	 *****************************************/
	public void clickBack(View v) {
		onBackPressed();
	}
	
	/**
	 * Finishes without calling setResult, so the caller receives the default RESULT_CANCELED.
	 */
	public void clickDone(View v) {
		resetPlayer();
		finish();		
	}
	public void clickNo(View v) {
		onBackPressed();
	}
	
	/**
	 * 播放语音
	 * @param v
	 */
	public void clickPlay(View v) {
		if (TextUtils.isEmpty(audioPath)) {
			CommonUtils.showToast(this, "语音准备中，请稍后...", Toast.LENGTH_SHORT, true);
		} else if (startPlayback()) {
			// The background is swapped to an animation drawable and started; the cast requires
			// that resource to be an AnimationDrawable.
			playView.setBackgroundResource(R.anim.playing_sound);
			AnimationDrawable animation = (AnimationDrawable) playView.getBackground();
			animation.start();
			playIcon.setVisibility(View.INVISIBLE);
		} else {
			resetPlayer();
		}		
	}
	
	public void clickPlayView(View v) {
		resetPlayer();
	}
	
	public void clickYes(View v) {
		resetPlayer();
		// RESULT_OK makes RecordVoiceActivity return its recorded path to its own caller.
		setResult(RESULT_OK);
		finish();
	}
	
	/*****************************************
	 * Override Methods
	 *****************************************/
	@Override
    public void onBackPressed() {
    	resetPlayer();
		// Preview mode sets no result. Otherwise RESULT_CANCELED tells the recording screen that
		// the take was rejected.
		if (previewMode) {
			finish();
		} else {
			setResult(RESULT_CANCELED);
	    	finish();
		}
    }
    
    @Override
	public void onCompletion(MediaPlayer mp) {
		resetPlayer();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
		// These flags let the screen appear over the lock screen, wake the display and keep it on.
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		app = (App) getApplication();
        setContentView(R.layout.activity_record_voice_playback);
        playView = findViewById(R.id.play_view);
        confirmButton = findViewById(R.id.confime_button);
        progressBar = (ProgressBar) findViewById(R.id.playback_progress_bar);
        playIcon = findViewById(R.id.play_icon);
        
        final Intent intent = getIntent();
        audioPath = intent.getStringExtra("voice");
        previewMode = intent.getBooleanExtra("preview", false);
        autoPlay = intent.getBooleanExtra("auto", false);
        boolean alarm = intent.getBooleanExtra("alarm", false);
        // Without a path the screen closes and returns before the handler is created.
        if (TextUtils.isEmpty(audioPath)) {
        	CommonUtils.showToast(this, "语音录制未成功，请稍后再试", Toast.LENGTH_SHORT, true);
        	finish();
        	return;
        }
        handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (mediaPlayer != null && mediaPlayer.isPlaying() && duration != 0) {
					int time = mediaPlayer.getCurrentPosition();
					// Position over duration as a percentage: 1500 ms into a 6000 ms clip gives
					// 25. The duration check avoids dividing by zero.
					int percentage = (int) ((float) (time) * 100 / duration);
					progressBar.setProgress(percentage);
					handler.sendEmptyMessageDelayed(0, 50);
				}
				return true;
			}
		});
        if (previewMode) {
        	findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
        	findViewById(R.id.yes_no_view).setVisibility(View.INVISIBLE);
        } else {
        	findViewById(R.id.title_bar).setVisibility(View.GONE);
        	findViewById(R.id.yes_no_view).setVisibility(View.VISIBLE);
        }
        // The alarm extra overrides both layout variants and shows only the confirm button.
        if (alarm) {
        	findViewById(R.id.title_bar).setVisibility(View.GONE);
        	findViewById(R.id.yes_no_view).setVisibility(View.GONE);
        	confirmButton.setVisibility(View.VISIBLE);
        }
        final boolean network = intent.getBooleanExtra("network", false);
        if (network) {
        	// On the network path the "voice" extra is a server-relative path appended to the base
        	// URL. The cache location is derived from that full URL.
        	String url = ApiUrls.FILE_BASE_URL + audioPath;
        	String local = Downloader.cachePath(url);
        	File file = new File(local);
			// A missing or zero-length cache file counts as not ready, so an empty file triggers a
			// fresh download.
			if (file.exists() && file.length() > 0) {
				Log.d("Alrofen", "local cache ready, use cache file:" + local);
				audioPath = local;
				if (autoPlay) {
					clickPlay(null);
				}				
			} else {
				Log.d("Alrofen", "local cache not ready, use network file:" + url);
				// Cleared so that clickPlay refuses to play until onFileReady sets the local path.
				audioPath = null;
    			Downloader.download(url, this);
    			CommonUtils.showToast(this, "正在下载语音，请稍后...", Toast.LENGTH_SHORT, true);
			}
        }
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("播放当日计划-语音");
    	MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("播放当日计划-语音");
    	MobclickAgent.onResume(this);
    }
}
