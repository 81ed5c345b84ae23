package com.telbetra.hct_guide.util;

import android.content.Context;
import android.net.Uri;

import java.util.Random;

/**
 * Ad helpers: a random roll against a percentage rate, and the ad page url with its non-ASCII characters encoded.
 */
public class AdUtils {
    public static boolean isRandomHit(int rate) {
        return new Random().nextInt(100) < rate;
    }

    public static String buildUrl(Context context, String url) {
        return Uri.encode(url == null ? "" : url, "@#&=*+-_.,:!?()/~'%;$");
    }
}
