/*
 * Writes info and error lines to the Android log under one tag, formatting messages with
 * String.format only when arguments are given.
 */
package com.velmeren.isskit.Helpers;

import android.util.Log;

public class LogManager {
    private static final String TAG = "Velmeren";

    public static void log(String format, Object... args) {
        // Without arguments the text is logged as it is, so a '%' in it is not read as a format
        // sign.
        Log.i(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void log(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void log(StackTraceElement[] stackTrace) {
        // Passed as the format with no arguments, so percent signs in the frames are left as they
        // are.
        log(getStackTraceString(stackTrace));
    }

    /**
     * Logs the formatted message as "prefix > message".
     */
    public static void logWithPrefix(String prefix, String format, Object... args) {
        log("%s > %s", prefix, args.length == 0 ? format : String.format(format, args));
    }

    /**
     * One "\tat frame" line per frame, as a Throwable prints them.
     */
    public static String getStackTraceString(StackTraceElement[] stackTrace) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : stackTrace) {
            sb.append("\tat ").append(element).append('\n');
        }
        return sb.toString();
    }
}
