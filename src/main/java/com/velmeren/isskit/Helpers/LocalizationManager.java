package com.velmeren.isskit.Helpers;

public class LocalizationManager {
    public static String getString(int resId) {
        return ActivityManagerBase.getApplicationContext().getString(resId);
    }
}
