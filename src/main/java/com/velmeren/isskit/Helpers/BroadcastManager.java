package com.velmeren.isskit.Helpers;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class BroadcastManager {
    /**
     * Asks the activity in front for the permissions; its onRequestPermissionsResult gets requestId.
     */
    public static void requestPermissions(int requestId, String[] permissions) {
        Activity activity = ActivityManagerBase.getActivity();
        if (activity == null) {
            LogManager.log("No activity to request permissions %s", (Object) permissions);
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestId);
    }
}
