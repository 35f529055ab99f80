/*
 * Keeps one shared instance over the private preferences file named chatalpha, rebuilt whenever
 * the application context changes; getters return the default for a missing key, and setters write
 * through apply.
 */
package com.seltalia.chatalpha.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltalia.chatalpha.MintsApplication;

/** The app's settings file. */
public class PreferenceUtils {

    private static PreferenceUtils instance;
    private final Context context;
    private final SharedPreferences sp;

    private PreferenceUtils(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("chatalpha", Context.MODE_PRIVATE);
    }

    /** The settings of the running application (made anew when the application is). */
    public static synchronized PreferenceUtils getInstance() {
        Context app = MintsApplication.getContext();
        // Comparing the stored context catches a new application object, so a call after it
        // changes gets that application's preferences.
        if (instance == null || instance.context != app) {
            instance = new PreferenceUtils(app);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // following get sees the new value.
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
