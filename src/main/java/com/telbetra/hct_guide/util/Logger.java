package com.telbetra.hct_guide.util;

import android.util.Log;

/**
 * Writes debug and info messages to logcat under one fixed tag.
 */
public class Logger {
    private static final String TAG = "hct_guide";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
