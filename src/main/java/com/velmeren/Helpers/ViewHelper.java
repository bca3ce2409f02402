package com.velmeren.Helpers;

import android.content.res.Resources;

public class ViewHelper {
    /** Density-independent pixels to pixels of the display, rounded. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
