package com.velmeren.UI.Shared.Components;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.velmeren.R;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import java.text.DateFormat;
import java.util.Date;

/**
 * The app's alerts and toasts, shown over the activity in front.
 */
public class ICAlertDialog {

    public static void toastError(String message) {
        Toast.makeText(ActivityManagerBase.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Warns that this device's clock differs from the back office's, showing both times. The
     * listener (may be null) hears the OK button. With no activity in front, the warning is a toast.
     */
    public static void showWrongTimeWarning(Date backOfficeTime, DialogInterface.OnClickListener listener) {
        Activity activity = ActivityManagerBase.getActivity();
        DateFormat format = DateFormat.getDateTimeInstance();
        String message = ActivityManagerBase.getApplicationContext().getString(R.string.wrong_time_warning_message,
                format.format(backOfficeTime), format.format(new Date()));
        if (activity == null) {
            toastError(message);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.wrong_time_warning_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
