package com.velmeren.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.velmeren.isskit.Helpers.ActivityManagerBase;

/**
 * The app's settings, kept in its default SharedPreferences file.
 */
public class Settings {
    private static final String PREFERENCES_NAME = "settings";

    public static SharedPreferences getSharedPreferences() {
        return ActivityManagerBase.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean hasKey(String key) {
        return getSharedPreferences().contains(key);
    }

    public static boolean getBool(String key) {
        return getSharedPreferences().getBoolean(key, false);
    }

    public static void putBool(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        return getSharedPreferences().getString(key, null);
    }

    public static void putString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }
}
