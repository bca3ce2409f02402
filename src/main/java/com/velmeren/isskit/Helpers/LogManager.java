package com.velmeren.isskit.Helpers;

import android.util.Log;

public class LogManager {
    private static final String TAG = "Velmeren";

    public static void log(String format, Object... args) {
        Log.i(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void log(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
