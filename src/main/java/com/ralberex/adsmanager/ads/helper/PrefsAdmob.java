/*
 * Static getters and setters over one private preferences file; each call fetches the file from
 * the context it is given.
 */
package com.ralberex.adsmanager.ads.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's settings, all in one SharedPreferences file.
 */
public class PrefsAdmob {

    private static final String PREFS_NAME = "adsmanager_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveIntPref(Context context, String key, int value) {
        // apply writes to disk in the background, but a read right after it sees the new value.
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static int getIntPref(Context context, String key) {
        // A missing key reads as 0, just as getStringPref gives null and getBooleanPref false, so
        // a setting that was never fetched looks like a zero setting.
        return getPrefs(context).getInt(key, 0);
    }

    /**
     * A null value removes the key.
     */
    public static void saveStringPref(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static String getStringPref(Context context, String key) {
        return getPrefs(context).getString(key, null);
    }

    public static void saveBooleanPref(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanPref(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }
}
