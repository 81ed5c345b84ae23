/*
 * Wraps one private preferences file. An object is stored under two keys: key holds its Gson JSON
 * and key + ".class" holds its class name, which getObject uses to rebuild the right type.
 */
package com.telbetra.hct_guide.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Strings and objects in one preferences file; an object is kept as its class name and its JSON.
 */
public class SharedPrefsHelper {
    private static final Gson GSON = new Gson();
    private final SharedPreferences prefs;

    public SharedPrefsHelper(Context context) {
        this(context, "app_prefs");
    }

    public SharedPrefsHelper(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // commit writes synchronously on the calling thread.
        prefs.edit().putString(key, value).commit();
    }

    public Object getObject(String key) {
        String type = prefs.getString(key + ".class", null);
        try {
            // A missing class entry, or a class that no longer exists, gives null.
            return type == null ? null : GSON.fromJson(prefs.getString(key, null), Class.forName(type));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * A null value removes the class entry, because putString with null removes the key, so a
     * later getObject returns null.
     */
    public void putObject(String key, Object value) {
        prefs.edit().putString(key + ".class", value == null ? null : value.getClass().getName())
                .putString(key, GSON.toJson(value)).commit();
    }

    /**
     * Removes every key in this preferences file.
     */
    public void clear() {
        prefs.edit().clear().commit();
    }
}
