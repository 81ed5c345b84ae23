/*
 * Records a short voice clip to a cache file, shows live volume and elapsed-time progress, and
 * passes the file to RecordVoicePlaybackActivity for confirmation. clickRecord toggles between
 * startRecording and finishRecording. While recording, a main-thread Handler polls every 50 ms to
 * update the volume icon and progress bar, and it ends the take at the 30 second limit. The click
 * path and the polling loop share the recorder, the recording flag and startTime. When the
 * playback screen returns RESULT_OK, the file path goes back to the caller under "data"; a back
 * press stops recording and returns RESULT_CANCELED.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.utils.AudioUtils;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.utils.ToastUtils;
import com.telbetra.hct_guide.util.FileCacheManager;

public class RecordVoiceActivity extends Activity {
	private ImageView recordValue;
	private ImageButton recordButton;
    private MediaRecorder recorder;
    private String audioPath;
    ProgressBar progressBar;
    long delayMillis = 50;
    Handler handler;
    boolean recording = false;
    long startTime;
    /**
     * Minimum length in seconds. finishRecording checks it first against wall-clock time (times
     * 1000), then against AudioUtils.getDuration of the saved file.
     */
    private int minSeconds = 2;//2秒才提示
    /**
     * Recording limit in milliseconds; the polling loop divides elapsed time by it to get the
     * progress percentage.
     */
    float maxDuration = 30000f;//30秒
    
    final void updateVolumeIcon() {
    	if (recorder != null) {
    		// getMaxAmplitude reports the peak since the previous call, in the range 0..32767, so
    		// multiplying by 7 and dividing by 32768 maps it onto the seven icons 0..6. For
    		// example, 16384 gives 114688 / 32768 = 3, and 32767 still gives 6.
    		int vuSize = recorder.getMaxAmplitude() * 7 / 32768;
    		switch (vuSize) {
    		case 0:
    			recordValue.setImageResource(R.drawable.val_0);
    			break;
    		case 1:
    			recordValue.setImageResource(R.drawable.val_1);
    			break;
    		case 2:
    			recordValue.setImageResource(R.drawable.val_2);
    			break;
    		case 3:
    			recordValue.setImageResource(R.drawable.val_3);
    			break;
    		case 4:
    			recordValue.setImageResource(R.drawable.val_4);
    			break;
    		case 5:
    			recordValue.setImageResource(R.drawable.val_5);
    			break;
    		case 6:
    			recordValue.setImageResource(R.drawable.val_6);
    			break;
    		default:
    			break;
    		}
    	}
    }
    
    /**
     * 开启录音
     * @return true：录音开启成功，false：录音开启失败
     */
    private boolean startRecording() {
    	boolean isSuccess = false;
        // A timestamp name gives each take its own file. An empty path means no file can be
        // written, so the method returns false without touching the recorder.
        audioPath = FileCacheManager.getInstance().buildPath(String.valueOf(System.currentTimeMillis()), "amr");
        if (!TextUtils.isEmpty(audioPath)) {
        	// Any recorder left from a previous take is released first, so only one instance holds
        	// the microphone.
        	if (recorder != null) {
        		recorder.release();
        		recorder = null;
        	}
        	recorder = new MediaRecorder();
        	/**
        	 * AudioSource.DEFAULT 默认，手机的咪数据
        	 */
			recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			// MediaRecorder requires this order: source before format, format before output file
			// and encoder, and all of them before prepare.
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setOutputFile(audioPath);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			try {
				recorder.prepare();
				recorder.start();
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
				// A recorder that failed prepare or start is released and cleared, so
				// stopRecording and updateVolumeIcon see null.
				recorder.release();
				recorder = null;
			}
        }
        return isSuccess;
    }
    
    /**
     * 停止录音
     */
    private void stopRecording() {
    	if (recorder != null) {
    		try {
    			// stop() throws if no audio data was captured yet. The recorder is released and the
    			// field cleared either way.
    			recorder.stop();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		recorder.release();
    		recorder = null;
    	}
    	// The UI and the flag are reset even when no recorder existed, so this may also be called
    	// before any recording has started.
    	progressBar.setProgress(0);
    	recordButton.setImageResource(R.drawable.record_start);
    	recording = false;
    }
    
    final void finishRecording() {
    	stopRecording();
    	// Measured from the startTime set in clickRecord. Under 2000 ms the take is dropped with a
    	// toast and the file is not passed on.
    	long duration = System.currentTimeMillis() - startTime;
    	if (duration < minSeconds * 1000) {
    		CommonUtils.showToast(this, "语音太短，请重新录制", Toast.LENGTH_SHORT, true);
    	} else {
    		if (AudioUtils.getDuration(audioPath) < minSeconds) {
    			CommonUtils.showToast(RecordVoiceActivity.this, "语音太短，取消发送", Toast.LENGTH_SHORT, true);
    		}else{
    			Intent intent = new Intent(this, RecordVoicePlaybackActivity.class);
        		intent.putExtra("voice", audioPath);
        		// Request code 0 is matched in onActivityResult to return the path once the user
        		// confirms.
        		startActivityForResult(intent, 0);
    		}
    	}
    }
    
    /*****************************************
	 * Listeners
	 *****************************************/
    public void clickCancel(View v) {
    	onBackPressed();
    }
    
	public synchronized void clickRecord(View v) {
		if (recording) {
			finishRecording();
		} else {
			if (startRecording()) {
				recording = true;
				startTime = System.currentTimeMillis();
				// Starts the polling loop. The handler re-posts itself only while recording is
				// true, so stopRecording ends it.
				handler.sendEmptyMessageDelayed(0, delayMillis);
				recordButton.setImageResource(R.drawable.record_stop);
			} else {
				recording = false;
				ToastUtils.showAlert(this, "提示", "录音失败，请稍后再试");
				recordButton.setImageResource(R.drawable.record_start);
			}
		}
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed playback (RESULT_OK for request 0) returns the recorded path; a
		// cancelled playback leaves this screen open for another take.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra("data", audioPath);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
    public void onBackPressed() {
		stopRecording();
    	setResult(RESULT_CANCELED);
    	finish();
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_voice);
        recordValue = (ImageView) findViewById(R.id.record_val);
        progressBar = (ProgressBar) findViewById(R.id.record_progress_bar);
        recordButton = (ImageButton) findViewById(R.id.record_button);
        /**
         * 通过handle发送消息判断录音大小和录音的进度刷新
         */
        handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (recording) {
						updateVolumeIcon();
						// The message is re-posted before finishRecording may run. The next
						// message then sees recording as false, and the loop stops.
						handler.sendEmptyMessageDelayed(0, delayMillis);
						// Elapsed ms divided by 30000, times 100, truncated. 15000 ms gives 50 and
						// 29990 ms gives 99; only at 30000 ms does it reach 100 and end the
						// recording.
						int percentage = (int) ((System.currentTimeMillis() - startTime) / maxDuration * 100);
			        	progressBar.setProgress(percentage);
			        	if (percentage > 99) {
			        		finishRecording();
			        	}		
					}
					break;
				default:
					break;
				}
				return true;
			}
		});
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	// Analytics page-tracking calls, paired with the ones in onResume.
    	MobclickAgent.onPageEnd("录制当日计划-语音");
    	MobclickAgent.onPause(this);
    }
   @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("录制当日计划-语音");
    	MobclickAgent.onResume(this);
    }
}
