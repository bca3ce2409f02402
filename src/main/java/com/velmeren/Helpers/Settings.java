package com.velmeren.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.velmeren.isskit.Helpers.ActivityManagerBase;

/**
 * The app's settings, kept in its default SharedPreferences file.
 */
public class Settings {
    private static final String PREFERENCES_NAME = "settings";
    /** Which app this install runs as: APP_CONFIG_REGISTER (the default), _SELF_ORDERING or _DISPLAY. */
    public static final String APP_CONFIG_KEY = "APP_CONFIG";
    public static final String APP_CONFIG_REGISTER = "Register";
    public static final String APP_CONFIG_SELF_ORDERING = "SelfOrdering";
    public static final String APP_CONFIG_DISPLAY = "Display";
    /** False on test and development installs; true when absent. */
    public static final String IS_PRODUCTION_KEY = "IS_PRODUCTION";
    /** True on debug installs; false when absent. */
    public static final String IS_DEBUG_KEY = "IS_DEBUG";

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

    public static void removeKey(String key) {
        getSharedPreferences().edit().remove(key).apply();
    }

    private static String getAppConfig() {
        String config = getString(APP_CONFIG_KEY);
        return config == null ? APP_CONFIG_REGISTER : config;
    }

    /** The register and the self-ordering kiosk take payments; the customer display does not. */
    public static boolean isCheckoutCapableAppConfig() {
        return isRegisterAppConfig() || APP_CONFIG_SELF_ORDERING.equals(getAppConfig());
    }

    public static boolean isRegisterAppConfig() {
        return APP_CONFIG_REGISTER.equals(getAppConfig());
    }

    public static boolean isDisplayAppConfig() {
        return APP_CONFIG_DISPLAY.equals(getAppConfig());
    }

    public static boolean isProduction() {
        return !hasKey(IS_PRODUCTION_KEY) || getBool(IS_PRODUCTION_KEY);
    }

    public static boolean isDebug() {
        return getBool(IS_DEBUG_KEY);
    }
}
