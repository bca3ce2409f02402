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
}
