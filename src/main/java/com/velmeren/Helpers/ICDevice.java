package com.velmeren.Helpers;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.velmeren.isskit.Helpers.ActivityManagerBase;

/**
 * What this device is, and its system bars.
 */
public class ICDevice {
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSystemInfo() {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static String getFirmwareInfo() {
        return Build.DISPLAY;
    }

    /** PAX's Android terminals (A920 and kin) have a printer of their own. */
    public static boolean isPaxSmartPosTerminal() {
        return "PAX".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Shows or hides the status and navigation bars over the activity in front. */
    public static void showDeviceBars(boolean showStatusBar, boolean showNavigationBar) {
        Activity activity = ActivityManagerBase.getActivity();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        if (showStatusBar) {
            controller.show(WindowInsetsCompat.Type.statusBars());
        } else {
            controller.hide(WindowInsetsCompat.Type.statusBars());
        }
        if (showNavigationBar) {
            controller.show(WindowInsetsCompat.Type.navigationBars());
        } else {
            controller.hide(WindowInsetsCompat.Type.navigationBars());
        }
    }
}
