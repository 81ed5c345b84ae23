/*
 * Records a short MP4 clip from the camera at 640x480, with the preview on a SurfaceView sized to
 * a 3:4 portrait frame. Surface callbacks drive the camera: creation opens camera 0, each change
 * restarts the preview, and destruction stops any recording and releases the camera. clickRecord
 * toggles between startRecording, which unlocks the camera and hands it to a MediaRecorder, and
 * completeRecording, which stops and checks the clip's length. A Handler ticking every 50 ms moves
 * the progress bar and ends recording at 20 seconds. A long enough clip goes to
 * RecordVideoPlaybackActivity, and when that returns OK the file path goes back to the caller as
 * the "data" extra.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.utils.AudioUtils;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import com.telbetra.hct_guide.util.FileCacheManager;

public class RecordVideoActivity extends Activity implements SurfaceHolder.Callback {

    SurfaceView surfaceView;
    private View switchCameraButton;
    ProgressBar progressBar;
    private ImageButton recordButton;

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private MediaRecorder mediaRecorder;
    Handler progressHandler;
    /**
     * Delay between progress ticks; 50 ms gives about 400 ticks over a full 20-second clip.
     */
    long progressIntervalMillis = 50;
    long recordStartTime;

    private int cameraId;
    private boolean autoFocusSupported;
    boolean recording;
    boolean focusing;

    private String videoPath;

    /**
     * completeRecording checks this twice: against wall-clock time since recordStartTime and
     * against the duration read from the file.
     */
    private int minDurationSeconds = 2;
    /**
     * A float, so the progress division in the Handler is done in floating point rather than
     * truncating to zero.
     */
    float maxRecordMillis = 20 * 1000;

    /**
     * Stays -1 until onCreate reads the device's count; the switch button is shown only when this
     * is 2 or more.
     */
    private int cameraCount = -1;

    /**
     * Keeps sizes whose width/height is strictly between 1.2 and 1.4, then picks the one whose
     * area is closest to 307200. For example 720x480 (1.5) is dropped, and 640x480 (delta 0) beats
     * 800x600 (delta 172800).
     */
    private Camera.Size chooseBestPreviewSize(List<Size> sizes) {

        List<Size> fittedSizes = new ArrayList<Size>();

        // 先按录像大小选出在4:3(1.33)附近的 Size
        for (Size size : sizes) {
            Log.d("Alrofen", "Preview size: w=" + size.width + ", h=" + size.height);
            float ratio = (float) size.width / size.height;
            if (ratio > 1.2 && ratio < 1.4) {
                Log.d("Alrofen", "Ratio Matched");
                fittedSizes.add(size);
            }
        }

        // If no size falls in the ratio range, the first supported size is used.
        Size bestSize = sizes.get(0);
        int bestDelta = Integer.MAX_VALUE;

        // 再找出在640x480(=307200)附近的 Size
        int vArea = 640 * 480;
        for (Size size : fittedSizes) {
            int delta = Math.abs(size.width * size.height - vArea);
            if (delta < bestDelta) {
                bestDelta = delta;
                bestSize = size;
            }
        }

        Log.d("Alrofen", "Best matched: w=" + bestSize.width + ", h=" + bestSize.height);
        return bestSize;
    }

    // 打开相机
    private void openCamera() {
        // Any camera already held is released first, because Camera.open throws while that camera
        // is in use; on failure camera stays null, which startPreview and startRecording treat as
        // no camera.
        releaseCamera();
        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(getApplicationContext(), "无法连接到相机，请稍后再试...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does nothing without a camera; an IOException from setPreviewDisplay is only printed and the
     * preview is not started.
     */
    private void startPreview() {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                Camera.Parameters parameters = camera.getParameters();
                int previewRotation = getPreviewRotation(cameraId);
                camera.setDisplayOrientation(previewRotation);
                Size previewSize = chooseBestPreviewSize(parameters.getSupportedPreviewSizes());
                if (previewSize != null) {
                    parameters.setPreviewSize(previewSize.width, previewSize.height);
                    camera.setParameters(parameters);
                    camera.startPreview();
                } else {
                    releaseCamera();
                    CommonUtils.showToast(this, "No acceptable preview size", 0, true);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 关闭相机
    private void releaseCamera() {
        // stopPreview runs before release, and camera is cleared so a repeated call does nothing.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Returns true only once the recorder has started. The camera is unlocked before setCamera so
     * MediaRecorder can use it. Sources are set before the output format, and encoders, size and
     * file after it, the order MediaRecorder requires. An empty path aborts before the camera is
     * unlocked.
     */
    private boolean startRecording() {

        if (camera == null) {
            return false;
        }

        boolean started = false;

        videoPath = FileCacheManager.getInstance().buildPath(String.valueOf(System.currentTimeMillis()), "mp4");
        if (TextUtils.isEmpty(videoPath)) {
            return false;
        }

        camera.unlock();

        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);

        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // Fixed at 640x480, the same 4:3 size that chooseBestPreviewSize aims the preview at.
        mediaRecorder.setVideoSize(640, 480);

        int captureRotation = getCaptureRotation(cameraId);
        mediaRecorder.setOrientationHint(captureRotation);
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        mediaRecorder.setOutputFile(videoPath);

        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            started = true;
        } catch (Exception e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
            camera.lock();
        }

        return started;
    }

    /**
     * Works whether or not a recording is running. An exception from stop(), such as one thrown
     * when almost no data was written, is only printed, and the recorder is still released. The
     * camera is relocked and the UI is reset.
     */
    private void stopRecording() {

        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            camera.lock();
        }

        progressBar.setProgress(0);
        recordButton.setImageResource(R.drawable.record_start);
        switchCameraButton.setVisibility(cameraCount >= 2 ? View.VISIBLE : View.INVISIBLE);
        recording = false;
    }

    /**
     * Stopping after 1.5 s fails the first check (1500 < 2000 ms); the second check compares
     * AudioUtils' duration of the file against 2. Both failures show the same toast, and only a
     * clip passing both goes to playback, with request code 0.
     */
    final void completeRecording() {
        stopRecording();
        if (System.currentTimeMillis() - recordStartTime < minDurationSeconds * 1000) {
            CommonUtils.showToast(this, "视频太短，请重新录制", 0, true);
        } else if (AudioUtils.getDuration(videoPath) < minDurationSeconds) {
            CommonUtils.showToast(this, "视频太短，请重新录制", 0, true);
        } else {
            Intent intent = new Intent(RecordVideoActivity.this, RecordVideoPlaybackActivity.class);
            intent.putExtra("video", videoPath);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * 确定预览旋转角度.<br>
     * 用于使{@link Camera#setDisplayOrientation(int)}，不影响视频拍摄旋转角度.
     */
    public int getPreviewRotation(int cameraId) {

        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // The display rotation constant is mapped to degrees so it can be combined with the
        // sensor's mounting angle below.
        int wRotation = getWindowManager().getDefaultDisplay().getRotation();

        int degrees = 0;
        switch (wRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // Back camera with orientation 90 at ROTATION_0 gives (90 - 0 + 360) % 360 = 90. Front
        // camera with orientation 270 gives 270, and the mirror step turns it into (360 - 270) %
        // 360 = 90.
        int rotation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (info.orientation + degrees) % 360;
            // compensate the mirror
            rotation = (360 - rotation) % 360;
        } else {
            // back-facing
            rotation = (info.orientation - degrees + 360) % 360;
        }
        return rotation;
    }

    /**
     * 确定视频拍摄旋转角度<br>
     * 用于使{@link android.media.MediaRecorder#setOrientationHint(int)}，不影响预览旋转角度.
     */
    public int getCaptureRotation(int cameraId) {

        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int wRotation = getWindowManager().getDefaultDisplay().getRotation();

        int degrees = 0;
        switch (wRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // Same sum as the preview but without the mirror step, so a front camera with orientation
        // 270 at ROTATION_0 records with hint 270 while previewing at 90.
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ?
                (info.orientation + degrees) % 360 :
                (info.orientation - degrees + 360) % 360;
    }

    public void clickCancel(View view) {
        onBackPressed();
    }

    /**
     * Clears focusing when a focus run ends, so clickFocus accepts the next tap.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            focusing = false;
        }
    };

    public synchronized void clickFocus(View view) {
        // Taps are ignored while a focus run is in progress or when the device reports no
        // autofocus.
        if (camera == null || !autoFocusSupported || focusing) {
            return;
        }
        focusing = true;
        camera.cancelAutoFocus();
        camera.autoFocus(autoFocusCallback);
    }

    /**
     * While the recorder holds the camera the switch button is hidden. The start time is stamped
     * and the first progress tick is sent; later ticks reschedule themselves. A failed start
     * restores the idle UI and shows an alert.
     */
    public synchronized void clickRecord(View view) {
        if (recording) {
            completeRecording();
        } else if (startRecording()) {
            switchCameraButton.setVisibility(View.INVISIBLE);
            recording = true;
            recordStartTime = System.currentTimeMillis();
            progressHandler.sendEmptyMessage(0);
            recordButton.setImageResource(R.drawable.record_stop);
        } else {
            switchCameraButton.setVisibility(cameraCount >= 2 ? View.VISIBLE : View.INVISIBLE);
            recording = false;
            ToastUtils.showAlert(this, "提示", "视频录制失败，请稍后再试");
            recordButton.setImageResource(R.drawable.record_start);
        }
    }

    public synchronized void clickSwitch(View view) {
        // Cycles cameraId with wraparound: with 2 cameras it goes 0, 1, 0. It then reopens the
        // camera and restarts the preview.
        cameraId = cameraId + 1 >= cameraCount ? 0 : cameraId + 1;
        openCamera();
        startPreview();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the playback screen started by completeRecording; on OK the recorded
        // path is handed back and this screen closes.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("data", videoPath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Any running recording is stopped before the result is set to cancelled.
        stopRecording();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        progressBar = (ProgressBar) findViewById(R.id.record_progress_bar);
        recordButton = (ImageButton) findViewById(R.id.record_button);
        switchCameraButton = findViewById(R.id.switch_camera_button);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // The push-buffers type is needed for camera preview on older platform versions and
        // ignored on newer ones.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        cameraCount = Camera.getNumberOfCameras();

        // With no camera at all the screen closes at once after a toast.
        if (cameraCount == 0) {
            CommonUtils.showToast(this, "此设备无相机，无法录制段视频", 0, true);
            finish();
            return;
        }
        switchCameraButton.setVisibility(cameraCount >= 2 ? View.VISIBLE : View.INVISIBLE);

        // Runs once after the first layout; the listener removes itself first, so the
        // setLayoutParams call below does not trigger it again. It shrinks the surface to a 4:3
        // height-to-width frame: 1080x1920 (ratio 1.78) becomes 1080x1440, and 1080x1200 (ratio
        // 1.11) becomes 900x1200.
        surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                surfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                float width = surfaceView.getWidth();
                float height = surfaceView.getHeight();
                float ratio = height / width;
                float halfRatio = 4f/3;
                if (ratio > halfRatio) {
                    height = width * halfRatio;
                } else {
                    width = height * 0.75f;
                }

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) surfaceView.getLayoutParams();
                params.width = (int) width;
                params.height = (int)height;

                surfaceView.setLayoutParams(params);
            }
        });

        progressHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        if (recording) {
                            // The next tick is queued before the check; once completeRecording
                            // clears recording, that pending tick does nothing.
                            progressHandler.sendEmptyMessageDelayed(0, progressIntervalMillis);

                            // Elapsed time over 20000 ms, times 100, truncated: 10 s gives 50 and
                            // 19.9 s gives 99. Only 20 s or more passes the test below and ends
                            // the clip.
                            int progress = (int) ((System.currentTimeMillis() - recordStartTime) / maxRecordMillis * 100f);
                            progressBar.setProgress(progress);

                            if (progress > 99) {
                                completeRecording();
                            }
                        }
                        break;
                    }
                }
                return true;
            }
        });

        autoFocusSupported = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("录制当日计划-视频");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("录制当日计划-视频");
        MobclickAgent.onResume(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Restarts the preview whenever the surface's format or size changes, including the first
        // change that follows surfaceCreated.
        startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Every new surface starts again from camera 0, so returning to this screen uses the first
        // camera.
        cameraId = 0;
        openCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Recording is stopped before the release because the recorder is still using the camera.
        stopRecording();
        releaseCamera();
    }

}
