/*
 * Keeps string replies under string keys in one shared KeyValueCache, reached through a static
 * singleton. init must run with a Context before getInstance, which returns null until then. A
 * later init replaces the instance, and get, put and clear pass straight to the cache.
 */
package com.telbetra.hct_guide.util;

import android.content.Context;

/**
 * The kept copies of server replies (HttpTask's cache modes), on the key-value disk cache.
 */
public class StoreManager {
    private static StoreManager instance;
    private final KeyValueCache cache;

    private StoreManager(Context context) {
        cache = KeyValueCache.getInstance(context);
    }

    public static void init(Context context) {
        instance = new StoreManager(context);
    }

    public static StoreManager getInstance() {
        return instance;
    }

    public String get(String key) {
        return cache.getAsString(key);
    }

    public void put(String key, String value) {
        cache.put(key, value);
    }

    public void clear() {
        cache.clear();
    }
}
