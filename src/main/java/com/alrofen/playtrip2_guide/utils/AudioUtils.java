package com.alrofen.playtrip2_guide.utils;

import android.media.MediaMetadataRetriever;

public class AudioUtils {
	/**
	 * The length of an audio or video file in whole seconds, 0 when it cannot be read.
	 */
	public static int getDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (java.io.IOException e) {
			}
		}
	}
}
