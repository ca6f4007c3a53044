/*
 * Keeps one SharedPreferences file, named after the package, in a static field set by init. Reads
 * return the given default when a key is missing, and writes are saved in the background by
 * apply().
 */
package com.privoto.artportfolio.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and counters. init(Context) must run before any read or write.
 */
public class SharedPrefsUtils {

    /**
     * Null until init runs; any read or write before that throws a NullPointerException.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Only the application context is used to open the file, so no activity is tied to it.
        preferences = context.getApplicationContext().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static int read(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static boolean read(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void write(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static void write(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
