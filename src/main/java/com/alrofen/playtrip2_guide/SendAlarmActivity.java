/*
 * Builds and publishes a timed reminder for the current trip plan, optionally with an audio, video
 * or text attachment. The day and time pickers set nextDay, hour and minute, and updateAlarmTime
 * turns these into alarmTimeMillis. The attachment comes back through onActivityResult from the
 * schedule picker (request 0) or the text editor (request 1). clickSend validates the input and
 * then runs a chain through fields: uploadAttachment uploads the media, uploadCover adds a video's
 * cover, and publish posts everything. On success the reminder is stored locally, a refresh
 * broadcast is sent and the screen closes.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.utils.ImageUploader;
import com.alrofen.playtrip2_guide.utils.RecordUtils;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.telbetra.hct_guide.util.FileCacheManager;
import com.alrofen.playtrip2_guide.utils.ToastUtils;
import com.alrofen.playtrip2_guide.utils.UploadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import com.alrofen.playtrip2_guide.utils.DateUtils;

public class SendAlarmActivity extends Activity implements NumberPicker.OnValueChangeListener {
    private App app;
    Activity activity;

    private TextView timeInfoView;
    private EditText contentEdit;
    private TimePicker timePicker;
    private NumberPicker dayPicker;
    private Calendar calendar;

    private View scheduleButtonView;
    private View scheduleView;
    private View mediaScheduleView;
    private ImageView mediaPreview;
    private TextView textScheduleView;
    private Bitmap previewBitmap;

    /**
     * Stays -1 until updateAlarmTime first runs; clickSend refuses to send while it is -1 or in
     * the past.
     */
    long alarmTimeMillis = -1;
    /**
     * True when the day picker is on its second entry, so updateAlarmTime adds one day.
     */
    boolean nextDay = false;
    /**
     * hour and minute are in 24-hour form, matching the 24-hour TimePicker.
     */
    int hour;
    int minute;

    // 0 audio, 1 video, 2 text, -1 none
    int attachmentType = -1;
    /**
     * For audio and video this is a local file path, given to the uploader and, for video, to
     * MediaMetadataRetriever; for text it is the text itself.
     */
    private String attachmentData;

    String desc;
    /**
     * Starts as the local JPEG path from saveBitmap and is replaced by the uploaded URL before
     * publish reads it.
     */
    String attachmentCover;
    /**
     * Holds the uploaded media URL for audio and video, or the text itself for a text attachment.
     */
    String attachmentContent;
    /**
     * Non-null only while a publish call is running, so repeated taps cannot send a second
     * request.
     */
    HttpRequest publishRequest;
    AlertDialog progressDialog;
    ImageUploader uploader;

    /**
     * Example: with nextDay true, hour 8 and minute 0, the result is tomorrow at 08:00:00.000;
     * seconds and milliseconds are cleared so the alarm falls exactly on the minute.
     */
    final void updateAlarmTime() {
        calendar = Calendar.getInstance();
        if (nextDay) {
            calendar.add(Calendar.DATE, 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        alarmTimeMillis = calendar.getTimeInMillis();
        timeInfoView.setText("*闹钟时间为: " + DateUtils.formatDateTime(alarmTimeMillis));
    }

    /**
     * Clears all attachment state and shows the add button again; a later publish then sends type
     * NONE.
     */
    final void resetAttachment() {
        attachmentType = -1;
        attachmentData = null;
        attachmentContent = null;
        attachmentCover = null;
        scheduleButtonView.setVisibility(View.VISIBLE);
        scheduleView.setVisibility(View.GONE);
        textScheduleView.setVisibility(View.GONE);
        mediaScheduleView.setVisibility(View.GONE);
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int i, int i1) {
        if (i1 == 0) {
            nextDay = false;
            Calendar newCalendar = Calendar.getInstance();
            int newHour = newCalendar.get(Calendar.HOUR_OF_DAY);
            int newMinute = newCalendar.get(Calendar.MINUTE);
            if (newHour * 60 + newMinute > hour * 60 + minute) {
                hour = newHour;
                minute = newMinute;
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(minute);
            }
        } else {
            nextDay = true;
        }
        updateAlarmTime();
    }

    /**
     * Reads app.getTrip().tripPlanId, so a current trip must exist. Example: after a video upload,
     * attachmentContent holds a URL and attachmentType is 1, so VIDEO is sent. With no content
     * set, only a text attachment still sends content, taken from attachmentData; any other type
     * goes out as NONE.
     */
    final void publish() {
        if (publishRequest == null) {
            publishRequest = HttpRequest.create(ApiUrls.publishUrl)
                    .addHeader("AccessToken", app.token)
                    .addParam("tripPlanId", app.getTrip().tripPlanId + "")
                    .addParam("when", String.valueOf(alarmTimeMillis))
                    .addParam("desc", desc);
            if (!TextUtils.isEmpty(attachmentCover)) {
                publishRequest.addParam("attachmentCover", attachmentCover);
            }
            if (!TextUtils.isEmpty(attachmentContent)) {
                publishRequest.addParam("attachmentContent", attachmentContent);
                switch (attachmentType) {
                    case 0:
                        publishRequest.addParam("attachmentType", "AUDIO");
                        break;
                    case 1:
                        publishRequest.addParam("attachmentType", "VIDEO");
                        break;
                    case 2:
                        publishRequest.addParam("attachmentType", "TEXT");
                        break;
                    default:
                        publishRequest.addParam("attachmentType", "NONE");
                        break;
                }
            } else {
                switch (attachmentType) {
                    case 2:
                        publishRequest.addParam("attachmentType", "TEXT");
                        publishRequest.addParam("attachmentContent", attachmentData);
                        break;
                    default:
                        publishRequest.addParam("attachmentType", "NONE");
                        break;
                }
            }
            publishRequest.execute(new RequestCallback2() {
                @Override
                public void onStart(final HttpRequest request) {
                    // Closes any upload dialog still showing before the publish dialog replaces
                    // it; cancelling the new dialog cancels this request.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = ToastUtils.showProgressDialog(activity, "提示", "正在发布，请稍后...", new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            request.cancel();
                        }
                    });
                }

                @Override
                public void onCancel(HttpRequest request) {

                }

                @Override
                public void onSuccess(HttpRequest request, String data) {
                    System.out.println("publishTask result=============" + data);
                    Response response = Response.parse(data);
                    // On an accepted response, recordings are cleaned up, and the reminder is
                    // stored locally with the same type label that publish sent. A
                    // TaskFragment_REFRESH broadcast then tells listeners to reload before the
                    // screen closes.
                    if (ResponseUtils.checkResponse(activity, response, true)) {
                        RecordUtils.cleanUp(SendAlarmActivity.this);
                        String type = "NONE";
                        switch (attachmentType) {
                            case 0:
                                type = "AUDIO";
                                break;
                            case 1:
                                type = "VIDEO";
                                break;
                            case 2:
                                type = "TEXT";
                                break;
                            default:
                                break;
                        }
                        RecordUtils.saveSchedule(SendAlarmActivity.this, alarmTimeMillis, desc, type, attachmentContent);
                        Intent intent = new Intent("TaskFragment_REFRESH");
                        sendBroadcast(intent);
                        finish();
                    }
                }

                @Override
                public void onFinish(HttpRequest request) {
                    // Clearing the field lets a later clickSend start a new publish.
                    publishRequest = null;
                    // The dialog is dismissed even once the activity is finishing, as after a
                    // successful publish.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(HttpRequest request, String msg) {
                    // Nothing is cleared here, so the user can press send again with the same
                    // time, text and attachment.
                    ResponseUtils.showError(activity, msg);
                }
            });
        }
    }

    /**
     * Runs only after the video upload succeeded. It uploads the local cover file, replaces
     * attachmentCover with the returned URL, then publishes. With no cover it publishes at once. A
     * failed cover upload shows the error and publishes nothing.
     */
    final void uploadCover() {
        if (!TextUtils.isEmpty(attachmentCover)) {
            uploader.upload(attachmentCover, new UploadListener() {
                @Override
                public void onUploadStart() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = ToastUtils.showProgressDialog(activity, "提示", "正在上传文件，请稍后...",
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    uploader.cancel();
                                }
                            });
                }

                @Override
                public void onUploadSuccess(String url) {
                    // publish reads this field when it builds the request, so the URL must be
                    // stored first.
                    attachmentCover = url;
                    publish();
                }

                @Override
                public void onUploadDone() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onUploadFailed(String msg) {
                    ResponseUtils.showError(activity, msg);
                }
            });
        } else {
            publish();
        }
    }

    /**
     * Writes previewBitmap as a quality-100 JPEG to a cache file named after the current
     * millisecond. It returns the absolute path, or null when there is no bitmap or the write
     * throws before the path is set; a null cover makes uploadCover skip straight to publish.
     */
    private String saveBitmap() {
        String filePath = null;
        if (previewBitmap != null) {
            File file = FileCacheManager.getInstance().getFile(System.currentTimeMillis() + ".jpg");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                filePath = file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return filePath;
    }

    /**
     * Text and no-attachment cases publish directly. Audio uploads its file and then publishes.
     * Video runs the full chain: upload the video, store its URL, upload the first-frame cover,
     * store that URL, then publish.
     */
    private void uploadAttachment() {
        if (!TextUtils.isEmpty(attachmentData)) {
            switch (attachmentType) {
                case 1:
                    // The video's first frame is saved as its cover image
                    attachmentCover = saveBitmap();
                    break;
                case 2:
                    attachmentContent = attachmentData;
                    break;
                default:
                    break;
            }
        }
        // Any upload failure stops the chain after the error is shown; publish only runs from
        // onUploadSuccess.
        if (attachmentType == 2 || attachmentType == -1) {
            publish();
        } else {
            uploader.upload(attachmentData, new UploadListener() {
                @Override
                public void onUploadStart() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = ToastUtils.showProgressDialog(activity, "提示", "正在上传文件，请稍后...",
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    uploader.cancel();
                                }
                            });
                }

                @Override
                public void onUploadSuccess(String url) {
                    attachmentContent = url;
                    // Only video carries a cover, so only video takes the extra upload step.
                    if (attachmentType == 1) {
                        uploadCover();
                    } else {
                        publish();
                    }
                }

                @Override
                public void onUploadDone() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onUploadFailed(String msg) {
                    ResponseUtils.showError(activity, msg);
                }
            });
        }
    }

    public void clickAddSchedule(View view) {
        // Request code 0 is matched in onActivityResult, which reads the chosen type and data.
        Intent intent = new Intent(this, TodayScheduleActivity.class);
        startActivityForResult(intent, 0);
    }

    public void clickCancel(View view) {
        finish();
    }

    public void clickDeleteSchedule(View view) {
        // Only the positive button clears the attachment; any other button leaves it as it is.
        CommonUtils.showYesNoDialog(this, "提示", "删除当日计划", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    resetAttachment();
                }
            }
        }, "否", "是");
    }

    /**
     * Passes the current text so the editor can start from it; request code 1 returns only new
     * text, and the type is left unchanged.
     */
    public void clickEditText(View view) {
        Intent intent = new Intent(this, RecordTextActivity.class);
        intent.putExtra("data", attachmentData);
        startActivityForResult(intent, 1);
    }

    /**
     * Audio and video open their playback screen in preview mode with autoplay. Any other case
     * resets the attachment, including a text attachment or empty data.
     */
    public void clickPreview(View view) {
        if (attachmentType != -1 && !TextUtils.isEmpty(attachmentData)) {
            if (attachmentType == 0) {
                Intent intent = new Intent(this, RecordVoicePlaybackActivity.class);
                intent.putExtra("preview", true);
                intent.putExtra("auto", true);
                intent.putExtra("voice", attachmentData);
                startActivity(intent);
            } else if (attachmentType == 1) {
                Intent intent = new Intent(this, RecordVideoPlaybackActivity.class);
                intent.putExtra("preview", true);
                intent.putExtra("auto", true);
                intent.putExtra("video", attachmentData);
                startActivity(intent);
            } else {
                resetAttachment();
            }
        } else {
            resetAttachment();
        }
    }

    /**
     * Checks run in order: time set, time not past, message not empty. The upload chain only
     * starts once all three pass.
     */
    public void clickSend(View view) {
        if (alarmTimeMillis == -1) {
            ToastUtils.showAlert(this, "提示", "请先设置闹钟时间");
        } else if (alarmTimeMillis < System.currentTimeMillis()) {
            ToastUtils.showAlert(activity, "提示", "闹钟时间不能早于当前时间");
        } else {
            desc = contentEdit.getText().toString();
            if (TextUtils.isEmpty(desc)) {
                ToastUtils.showAlert(this, "提示", "请输入提示信息");
            } else {
                uploadAttachment();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK from the schedule picker clears the current attachment, not
        // just leaves it.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // A type of -1 or empty data also resets the attachment, so the views never show
                // an attachment without data.
                attachmentType = data.getIntExtra("type", -1);
                attachmentData = data.getStringExtra("data");
                if (attachmentType == -1 || TextUtils.isEmpty(attachmentData)) {
                    resetAttachment();
                } else {
                    scheduleButtonView.setVisibility(View.GONE);
                    scheduleView.setVisibility(View.VISIBLE);
                    switch (attachmentType) {
                        case 0:
                            textScheduleView.setVisibility(View.GONE);
                            mediaScheduleView.setVisibility(View.VISIBLE);
                            mediaPreview.setImageResource(R.drawable.ps1);
                            break;
                        case 1:
                            textScheduleView.setVisibility(View.GONE);
                            mediaScheduleView.setVisibility(View.VISIBLE);

                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            // Grabs a representative frame (getFrameAtTime with no time) and keeps
                            // it in previewBitmap, which saveBitmap later writes out as the cover.
                            retriever.setDataSource(attachmentData);
                            previewBitmap = retriever.getFrameAtTime();
                            try {
                                retriever.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (previewBitmap != null) {
                                mediaPreview.setImageBitmap(previewBitmap);
                            }
                            break;
                        case 2:
                            mediaScheduleView.setVisibility(View.GONE);
                            textScheduleView.setVisibility(View.VISIBLE);
                            textScheduleView.setText(attachmentData);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                resetAttachment();
            }
        } else if (requestCode == 1) {
            // A cancelled edit keeps the previous text.
            if (resultCode == RESULT_OK) {
                attachmentData = data.getStringExtra("data");
                textScheduleView.setText(attachmentData);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
        activity = this;
        uploader = new ImageUploader(activity,app.token);
        setContentView(R.layout.activity_send_alarm);
        timeInfoView = (TextView) findViewById(R.id.time_info);
        contentEdit = (EditText) findViewById(R.id.content);
        dayPicker = (NumberPicker) findViewById(R.id.day);
        // Values 0 and 1 map to the two displayed labels, which onValueChange reads as today and
        // tomorrow.
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(1);
        dayPicker.setDisplayedValues(new String[]{"今天", "明天"});
        dayPicker.setOnValueChangedListener(this);
        dayPicker.setValue(0);

        timePicker = (TimePicker) findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        calendar = Calendar.getInstance();
        // Defaults to one minute from now, so the first alarm lies in the future once seconds are
        // cleared. Example: at 10:59:30 the pickers show 11:00.
        calendar.add(Calendar.MINUTE, 1);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        updateAlarmTime();
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int i, int i1) {
                Calendar newCalendar = Calendar.getInstance();
                int newHour = newCalendar.get(Calendar.HOUR_OF_DAY);
                int newMinute = newCalendar.get(Calendar.MINUTE);
                // A time earlier than now is only allowed for tomorrow
                if (!nextDay && newHour * 60 + newMinute > i * 60 + i1) {
                    timePicker.setCurrentHour(newHour);
                    timePicker.setCurrentMinute(newMinute);
                    hour = newHour;
                    minute = newMinute;
                    CommonUtils.showToast(activity, "闹钟时间不能早于当前时间", Toast.LENGTH_SHORT, true);
                } else {
                    hour = i;
                    minute = i1;
                }
                updateAlarmTime();
            }
        });

        scheduleButtonView = findViewById(R.id.schedule_button_view);
        scheduleView = findViewById(R.id.shcedule_view);
        mediaScheduleView = findViewById(R.id.media_schedule_view);
        mediaPreview = (ImageView) findViewById(R.id.media_schedule_preview);
        textScheduleView = (TextView) findViewById(R.id.text_schedule_view);
        // Needs the attachment views found above, and sets the initial visibility so only the add
        // button shows.
        resetAttachment();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics page tracking for this screen; onResume opens the same page name, so the two
        // stay paired.
        MobclickAgent.onPageEnd("发送闹钟界面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("发送闹钟界面");
        MobclickAgent.onResume(this);
    }
}
