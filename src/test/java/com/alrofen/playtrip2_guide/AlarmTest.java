/*
 * Robolectric tests of the alarm a guide publishes from a running trip's task tab. sendAlarm opens
 * the alarm form with its text set for tomorrow. plan adds a text, voice or video plan through the
 * today's-plan screen. recorded writes the file a device recorder would and registers its length
 * with the media shadows. send publishes the alarm and returns the newest task in the stub
 * server's store. The tests check that stored task's fields, then replay the alarm, either from
 * the intent saved in the shadow AlarmManager or by building AlarmActivity directly. send reads
 * the tasks field that sendAlarm sets, so sendAlarm must run first.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.utils.Downloader;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;

import static com.alrofen.playtrip2_guide.ChatSteps.*;
import static com.alrofen.playtrip2_guide.TripSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * Set by sendAlarm; send reads tasks to wait for the new task's row.
     */
    private MainActivity main;
    private ListView tasks;

    /** The alarm screen of the running trip's task tab, with the text of the alarm typed in, set for tomorrow. */
    private SendAlarmActivity sendAlarm(String desc) throws Exception {
        main = openTrip(101);
        tasks = tab(main, TaskFragment.getInstance());
        // The task tab holds five rows before the alarm; send waits for a sixth.
        Wait.until(() -> tasks.getCount() == 5);
        click(tasks, "发布闹钟");
        SendAlarmActivity alarm = follow(main, SendAlarmActivity.class);
        ((EditText) alarm.findViewById(R.id.content)).setText(desc);
        // tomorrow: the default time, a minute ahead, may pass while a test records
        NumberPicker day = (NumberPicker) alarm.findViewById(R.id.day);
        // NumberPicker.setValue does not notify the change listener, so the test calls
        // onValueChange by hand with old value 0 and new value 1.
        day.setValue(1);
        alarm.onValueChange(day, 0, 1);
        return alarm;
    }

    /** Picks the kind of plan on the today's-plan screen; returns both screens. */
    private static Activity[] plan(SendAlarmActivity alarm, String kind, Class<? extends Activity> recorder) {
        // "添加日程" opens today's plan screen, where the kind label picks which recorder screen
        // starts.
        tap(alarm, "添加日程");
        TodayScheduleActivity today = follow(alarm, TodayScheduleActivity.class);
        tap(today, kind);
        // Both screens are returned so the caller can step back from the recorder to today's plan
        // and then to the alarm form.
        return new Activity[] { today, follow(today, recorder) };
    }

    /** The device's recorder wrote the file: some bytes, and a length the media readers report. */
    private static String recorded(Activity recorder, String field) throws Exception {
        // The path is the recorder activity's own field, read by reflection, so the file lands
        // where the activity will look for it.
        String path = ReflectionHelpers.getField(recorder, field);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Three bytes are written; the voice test later checks that the downloaded copy has
            // the same length of 3.
            out.write(new byte[] { 1, 2, 3 });
        }
        // A 3000 ms duration is registered for both the metadata reader and the media player at
        // this path, so either reader can report a length.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Real time passes between the two record taps, a little over two seconds. The too-short
        // case taps twice without this and gets "语音太短".
        Thread.sleep(2100);
        return path;
    }

    /** Sends the alarm; the server's newest task is returned. */
    private JsonObject send(SendAlarmActivity alarm) {
        tap(alarm, "发送");
        // The form must finish and the task list show its sixth row before the store is read, so
        // the last stored task is the new one.
        Wait.until(alarm::isFinishing);
        Wait.until(() -> tasks.getCount() == 6);
        JsonArray stored = TestApp.server.store().getAsJsonArray("tasks");
        return stored.get(stored.size() - 1).getAsJsonObject();
    }

    @Test
    public void aTextAlarmIsPublishedAndGoesOffWithItsPlan() throws Exception {
        SendAlarmActivity alarm = sendAlarm("明早集合");
        Activity[] screens = plan(alarm, "文字", RecordTextActivity.class);
        ((EditText) screens[1].findViewById(R.id.edit)).setText("带好雨具");
        tap(screens[1], "保存");
        back(screens[0], screens[1]);
        back(alarm, screens[0]);
        assertEquals("带好雨具", text(alarm, R.id.text_schedule_view));
        JsonObject task = send(alarm);
        assertEquals("Alarm 明早集合 TEXT 带好雨具", task.get("taskType").getAsString() + " " + task.get("desc").getAsString() + " "
                + task.get("attachmentType").getAsString() + " " + task.get("attachmentContent").getAsString());
        // The day picker was moved to tomorrow, so the alarm time lies ahead of now.
        assertTrue(task.get("when").getAsLong() > System.currentTimeMillis());
        // The new alarm appears as the row at position 3 of the task list.
        assertEquals("闹钟：明早集合", row(tasks, 3));

        // The PendingIntent of the next scheduled alarm yields the saved intent; starting Home
        // with it stands in for the alarm firing, and Home then starts AlarmActivity.
        Intent fired = shadowOf(shadowOf((AlarmManager) app().getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation).getSavedIntent();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, fired).setup().get();
        AlarmActivity ringing = follow(home, AlarmActivity.class);
        // The first child of the content root holds a TextView whose text is the alarm text and
        // the plan text on two lines.
        ViewGroup shown = (ViewGroup) ((ViewGroup) ringing.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("明早集合\n带好雨具", ((TextView) shown.getChildAt(0)).getText().toString());
    }

    @Test
    public void aVoicePlanIsRecordedPlayedUploadedAndPlayedAgainWhenTheAlarmGoesOff() throws Exception {
        SendAlarmActivity alarm = sendAlarm("出发");
        Activity[] screens = plan(alarm, "语音", RecordVoiceActivity.class);
        RecordVoiceActivity voice = (RecordVoiceActivity) screens[1];
        // The first tap starts recording, recorded writes the file, and the second tap stops and
        // opens playback.
        voice.findViewById(R.id.record_button).performClick();
        recorded(voice, "audioPath");
        voice.findViewById(R.id.record_button).performClick();
        RecordVoicePlaybackActivity playback = follow(voice, RecordVoicePlaybackActivity.class);
        tap(playback, "播放");
        assertTrue(playback.mediaPlayer.isPlaying());
        tap(playback, "确定");
        back(voice, playback);
        back(screens[0], voice);
        back(alarm, screens[0]);
        JsonObject task = send(alarm);
        assertEquals("AUDIO", task.get("attachmentType").getAsString());

        // attachmentContent is appended to the file server base. Media info is registered at
        // Downloader.cachePath of that URL so the player can prepare the cached copy.
        String url = ApiUrls.FILE_BASE_URL + task.get("attachmentContent").getAsString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Downloader.cachePath(url)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Built with no intent, AlarmActivity goes on to open voice playback of the sent task.
        AlarmActivity ringing = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        RecordVoicePlaybackActivity again = follow(ringing, RecordVoicePlaybackActivity.class);
        Wait.until(() -> again.mediaPlayer != null && again.mediaPlayer.isPlaying());
        // The cached download has the 3 bytes that recorded wrote.
        assertEquals(3, new java.io.File(Downloader.cachePath(url)).length());
    }

    @Test
    public void aVideoPlanIsRecordedAndSentWithItsCover() throws Exception {
        JsonObject task = sendVideo(true);
        assertEquals("VIDEO", task.get("attachmentType").getAsString());
        assertTrue(task.get("attachmentCover").getAsString().endsWith(".jpg"));
    }

    @Test
    public void aVideoWhoseCoverFrameCannotBeTakenIsStillSent() throws Exception {
        assertEquals("VIDEO", sendVideo(false).get("attachmentType").getAsString());
    }

    /** Records a video plan, with or without a frame to take its cover from, and sends the alarm. */
    private JsonObject sendVideo(boolean withFrame) throws Exception {
        // One camera is registered so the video recorder has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        SendAlarmActivity alarm = sendAlarm("看表演");
        Activity[] screens = plan(alarm, "视频", RecordVideoActivity.class);
        RecordVideoActivity video = (RecordVideoActivity) screens[1];
        SurfaceView surface = (SurfaceView) video.findViewById(R.id.surface_view);
        // The surface callbacks are called by hand with a 480 by 640 size, as no real surface is
        // created under Robolectric.
        video.surfaceCreated(surface.getHolder());
        video.surfaceChanged(surface.getHolder(), 0, 480, 640);
        video.findViewById(R.id.record_button).performClick();
        String path = recorded(video, "videoPath");
        if (withFrame) {
            // Only with a frame at time 1 can a 4 by 3 cover image be taken; the other test sends
            // without one.
            ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        }
        video.findViewById(R.id.record_button).performClick();
        RecordVideoPlaybackActivity playback = follow(video, RecordVideoPlaybackActivity.class);
        tap(playback, "确定");
        back(video, playback);
        back(screens[0], video);
        back(alarm, screens[0]);
        return send(alarm);
    }

    @Test
    public void anAlarmNeedsItsTextAndARecordingItsLength() throws Exception {
        // An empty text makes the first send show a dialog instead of publishing.
        SendAlarmActivity alarm = sendAlarm("");
        tap(alarm, "发送");
        assertEquals("请输入提示信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        RecordVoiceActivity voice = (RecordVoiceActivity) plan(alarm, "语音", RecordVoiceActivity.class)[1];
        voice.findViewById(R.id.record_button).performClick();
        // Stopping straight after starting gives a recording too short to keep, so a toast shows
        // and no playback screen starts.
        voice.findViewById(R.id.record_button).performClick();
        assertEquals("语音太短，请重新录制", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(voice).getNextStartedActivity());

        // Playback started with network and auto but no recording finishes at once with a toast.
        RecordVoicePlaybackActivity empty = Robolectric.buildActivity(RecordVoicePlaybackActivity.class,
                new Intent().putExtra("network", true).putExtra("auto", true)).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals("语音录制未成功，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theItineraryIsTheTripsPageOnTheServer() throws Exception {
        MainActivity main = openTrip(101);
        tap(main, "信息");
        click(tab(main, InfoFragment.getInstance()), "行程详情");
        ScheduleDescActivity schedule = follow(main, ScheduleDescActivity.class);
        assertEquals("杭州三日游", text(schedule, R.id.trip_name));
        String url = shadowOf((WebView) schedule.findViewById(R.id.schedule_view)).getLastLoadedUrl();
        // The "\\A" delimiter makes next() return the whole response body, which must contain the
        // trip's schedule text.
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("古城 购物"));
    }
}
