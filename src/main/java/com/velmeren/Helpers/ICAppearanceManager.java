package com.velmeren.Helpers;

import android.content.Context;
import android.util.TypedValue;

import com.velmeren.isskit.Helpers.ActivityManagerBase;

public class ICAppearanceManager {
    /** The colour the theme of the activity in front (else the app's) gives the attribute. */
    public static int colorFromCurrentTheme(int attr) {
        Context context = ActivityManagerBase.getActivity();
        if (context == null) {
            context = ActivityManagerBase.getApplicationContext();
        }
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }
}
