package com.velmeren.isskit.Helpers;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the application context and the activity in front, for the parts that have neither.
 */
public class ActivityManagerBase {
    private static Context sApplicationContext;
    private static WeakReference<Activity> sActivity = new WeakReference<>(null);

    public static void setup(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    public static void setup(Activity activity) {
        setup((Context) activity);
        sActivity = new WeakReference<>(activity);
    }

    /**
     * The activity set up last, or null once it is destroyed.
     */
    public static Activity getActivity() {
        Activity activity = sActivity.get();
        return activity == null || activity.isDestroyed() ? null : activity;
    }

    /**
     * The activity set up last, even while it is being destroyed (null once it is collected).
     */
    public static Activity getActivityReference() {
        return sActivity.get();
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
