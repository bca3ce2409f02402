/*
 * Installs apk URIs, first by running pm install through su on a background thread. Each URI that
 * fails is then handed to the system package installer with an ACTION_VIEW intent. The callback is
 * posted to the main thread: success when every silent install worked or every fallback intent
 * started, and an error when no installer activity is found. An optional component is launched
 * with am start after each successful pm install.
 */
package com.velmeren.isskit.Helpers.apk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstallApkHelper {
    private static final String ANDROID_APP_MIME_TYPE = "application/vnd.android.package-archive";
    /**
     * Tried in order until one runs the command with exit code 0.
     */
    private static final String[] SU_PATHS = {
            "/system/bin/su",
            "/system/xbin/su",
            "/system/sbin/su"
    };

    /**
     * Returns at once, and all the work runs on a new thread that blocks on each su process. Only
     * installURI.getPath() reaches pm, so each URI must name a file by its path.
     */
    public static void performSilentInstall(final Context context, final List<Uri> installURIs, final String appLauncherActivityPath, final Callback<Void> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogManager.log("Performing silent app install...");

                final Map<Uri, Exception> failedInstallUris = new HashMap<>();

                for (Uri installURI : installURIs) {
                    // Example: path /sdcard/a.apk with launcher com.x/.Main gives pm install -r
                    // '/sdcard/a.apk' && am start -n 'com.x/.Main', where -r replaces an app that
                    // is already installed.
                    String commands = String.format("pm install -r %s", shellQuote(installURI.getPath()));
                    if (!TextUtils.isEmpty(appLauncherActivityPath)) {
                        commands += String.format(" && am start -n %s", shellQuote(appLauncherActivityPath));
                    }
                    runInstallCommand(commands, new Callback<Void>() {
                        @Override
                        public void onSuccess(Void response) {}

                        @Override
                        public void onError(Exception e) {
                            // Replaces a null exception, so every map entry carries a reason.
                            if (e == null) {
                                e = new Exception("Unknown exception during install app");
                            }
                            LogManager.log(e);
                            // Only URIs recorded here go on to the regular install.
                            failedInstallUris.put(installURI, e);
                        }
                    });
                }

                if (failedInstallUris.isEmpty()) {
                    notifySuccess(callback);
                    return;
                }

                failedSilentInstall(context, failedInstallUris, callback);
            }
        }).start();
    }

    // Wraps a value in single quotes so the shell treats it as one literal argument
    private static String shellQuote(String value) {
        // Example: it's becomes 'it'\''s', which closes the quote, adds an escaped quote and
        // reopens it. A null value becomes 'null' through String.valueOf.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    /**
     * Calls the callback synchronously on the calling thread. A non-zero exit is thrown into the
     * same catch as a failed exec, so either outcome moves on to the next path, and onError fires
     * only when the last path fails too, with that last exception.
     */
    private static void runInstallCommand(String command, Callback<Void> callback) {
        for (int i = 0; i < SU_PATHS.length; i++) {
            try {
                Process suProcess = Runtime.getRuntime().exec(new String[]{SU_PATHS[i], "-c", command});
                int result = suProcess.waitFor();

                if (result == 0) {
                    LogManager.log("Silent install success.");
                    callback.onSuccess(null);
                    return;
                }

                LogManager.log("Failed to perform silent install, device is rooted, but access was denied.");
                throw new Exception("Failed to perform silent install, device is rooted, but access was denied.");
            } catch (Exception e) {
                LogManager.log(e);
                if (i == SU_PATHS.length - 1) {
                    callback.onError(e);
                }
            }
        }
    }

    private static void failedSilentInstall(final Context context, final Map<Uri, Exception> failedInstallUris, final Callback<Void> callback) {
        LogManager.log("Failed to perform silent install, trying regular one");
        for (Uri installURI : failedInstallUris.keySet()) {
            try {
                // startActivity returns once the installer is launched; the install itself is not
                // awaited.
                performRegularInstall(context, installURI);
            } catch (ActivityNotFoundException e) {
                LogManager.log("Failed to perform regular install, aborting");
                // One missing installer stops the remaining URIs from being tried.
                notifyError(new Exception("Failed to install the apk"), callback);
                return;
            }
        }
        // The installer has each apk now.
        notifySuccess(callback);
    }

    private static void performRegularInstall(Context context, final Uri apkUri) throws ActivityNotFoundException {
        Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
        LogManager.log("Run URI to install apk [%s]", apkUri.toString());
        openFileIntent.setDataAndType(apkUri, ANDROID_APP_MIME_TYPE);
        // NEW_TASK is needed to start an activity from a context that is not an Activity, and the
        // read grant lets the installer open a content URI such as one from FileProvider.
        openFileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(openFileIntent);
    }

    /**
     * Posting to the main looper delivers results on the UI thread, whichever worker thread called
     * this.
     */
    private static void notifySuccess(final Callback<Void> callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(null);
            }
        });
    }

    private static void notifyError(final Exception e, final Callback<Void> callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }
}
