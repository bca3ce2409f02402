package com.velmeren.UI.Shared.Components;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.LogManager;

/**
 * The app's alerts and toasts, shown over the activity in front.
 */
public class ICAlertDialog {

    /** An error message with an OK button; null (only logged) without an activity. */
    public static AlertDialog error(String message) {
        return alert(null, message, null, android.R.string.ok, null, null, null, null);
    }

    /**
     * A dialog over the activity in front. Each button's text is a String or a string resource id;
     * a null text leaves that button out. Returns null (only logged) without an activity.
     */
    public static AlertDialog alert(String title, String message,
                                    Object negativeText, Object positiveText, Object neutralText,
                                    DialogInterface.OnClickListener negativeListener,
                                    DialogInterface.OnClickListener positiveListener,
                                    DialogInterface.OnClickListener neutralListener) {
        Activity activity = ActivityManagerBase.getActivity();
        if (activity == null) {
            LogManager.log("ICAlertDialog > No activity for: %s", message);
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
        if (negativeText != null) {
            builder.setNegativeButton(text(activity, negativeText), negativeListener);
        }
        if (positiveText != null) {
            builder.setPositiveButton(text(activity, positiveText), positiveListener);
        }
        if (neutralText != null) {
            builder.setNeutralButton(text(activity, neutralText), neutralListener);
        }
        return builder.show();
    }

    private static CharSequence text(Activity activity, Object text) {
        return text instanceof Integer ? activity.getString((Integer) text) : String.valueOf(text);
    }
}
