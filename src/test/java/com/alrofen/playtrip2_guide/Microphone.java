/*
 * A Robolectric shadow of MediaRecorder that, on stop, writes a small file at the output path and
 * registers a duration equal to the wall-clock time since start, so code reading the recording
 * back finds both a file and a length.
 */
package com.alrofen.playtrip2_guide;

import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/** The device's recorder in the voice tests: a recording writes its file and lasts as long as it was held. */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    /**
     * Set by start and read by stop to derive the duration in milliseconds.
     */
    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = System.currentTimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write("#!AMR\n".getBytes());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(System.currentTimeMillis() - started));
    }
}
