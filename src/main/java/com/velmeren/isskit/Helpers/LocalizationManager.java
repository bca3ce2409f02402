package com.velmeren.isskit.Helpers;

import android.text.format.DateUtils;

import java.util.Date;

public class LocalizationManager {
    public static String getString(int resId) {
        return ActivityManagerBase.getApplicationContext().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return ActivityManagerBase.getApplicationContext().getString(resId, formatArgs);
    }

    /** The date in the device's locale, as DateUtils' FORMAT_ flags ask. */
    public static String formatDate(Date date, int flags) {
        return DateUtils.formatDateTime(ActivityManagerBase.getApplicationContext(), date.getTime(), flags);
    }

    /**
     * Shows at most visibleChars leading characters of a secret, and never more than half of it;
     * every other character becomes '*'. A null token gives "".
     */
    public static String redactToken(String token, int visibleChars) {
        if (token == null) {
            return "";
        }
        int visible = Math.min(visibleChars, token.length() / 2);
        StringBuilder sb = new StringBuilder(token.substring(0, visible));
        for (int i = visible; i < token.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
