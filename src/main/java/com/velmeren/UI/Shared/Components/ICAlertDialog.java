package com.velmeren.UI.Shared.Components;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.velmeren.R;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.LogManager;

import java.text.DateFormat;
import java.util.Date;

/**
 * The app's alerts and toasts, shown over the activity in front.
 */
public class ICAlertDialog {

    /** An error message with an OK button; null (only logged) without an activity. */
    public static AlertDialog error(String message) {
        return error(message, android.R.string.ok);
    }

    /** An error message with one button of the given text; null (only logged) without an activity. */
    public static AlertDialog error(String message, int buttonTextRes) {
        return alert(null, message, null, buttonTextRes, null, null, null, null);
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

    public static void toastMessage(int messageRes) {
        Toast.makeText(ActivityManagerBase.getApplicationContext(), messageRes, Toast.LENGTH_SHORT).show();
    }

    public static void toastError(String message) {
        Toast.makeText(ActivityManagerBase.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Warns that this device's clock differs from the back office's, showing both times. The
     * listener (may be null) hears the OK button. With no activity in front, the warning is a toast.
     */
    public static void showWrongTimeWarning(Date backOfficeTime, DialogInterface.OnClickListener listener) {
        DateFormat format = DateFormat.getDateTimeInstance();
        String message = ActivityManagerBase.getApplicationContext().getString(R.string.wrong_time_warning_message,
                format.format(backOfficeTime), format.format(new Date()));
        if (ActivityManagerBase.getActivity() == null) {
            toastError(message);
            return;
        }
        alert(ActivityManagerBase.getApplicationContext().getString(R.string.wrong_time_warning_title), message,
                null, android.R.string.ok, null, null, listener, null);
    }
}
