package com.velmeren.isskit.Helpers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashSet;
import java.util.Set;

public class BroadcastManager {
    private static final Set<BroadcastReceiver> sReceivers = new HashSet<>();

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

    /**
     * Sends the intent to this app's receivers only.
     */
    public static void sendBroadcast(Intent intent) {
        Context context = ActivityManagerBase.getApplicationContext();
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }

    /**
     * Registers the receiver for the actions (this app's broadcasts and the system's), replacing an
     * earlier registration; false unregisters it, and a receiver not registered is ignored.
     */
    public static synchronized void observeBroadcasts(boolean isObserving, BroadcastReceiver receiver, String... actions) {
        Context context = ActivityManagerBase.getApplicationContext();
        if (sReceivers.remove(receiver)) {
            context.unregisterReceiver(receiver);
        }
        if (!isObserving) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        sReceivers.add(receiver);
    }
}
