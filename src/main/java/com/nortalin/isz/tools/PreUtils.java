/*
 * Reads and writes int settings in the private SharedPreferences file "config", opened through the
 * given Context on each call.
 */
package com.nortalin.isz.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small app settings (e.g. the chosen theme) kept in one SharedPreferences file.
 */
public class PreUtils {
    private static final String PREFERENCES_NAME = "config";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply() updates the in-memory values at once and writes to disk in the background. So a
        // getInt right after sees the new value, but a crash before the write can lose it.
        getPreferences(context).edit().putInt(key, value).apply();
    }
}
