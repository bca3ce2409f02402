/*
 * Exception carrying the localized wrong-time message; rendering shows the stored back-office time
 * in a wrong-time warning dialog when that setting can be read, otherwise the base error toast.
 */
package com.velmeren.Syncronization.Exceptions;

import android.content.Context;

import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class BackOfficeTimeNotSyncedException extends RenderableException {
    public BackOfficeTimeNotSyncedException() {
        super(LocalizationManager.getString(R.string.no_sync_allowed_with_wrong_time));
    }

    @Override
    public void render(Context context) {
        String backOfficeTimeStr =
                Settings.getString("BACKOFFICE_TIME");
        // A missing setting and a value the receive formatter cannot parse both fall back to the
        // base toast, so the user still sees an error in either case.
        if (backOfficeTimeStr == null) {
            super.render(context);
            return;
        }

        try {
            DateFormat dateFormat = SyncableEntity.getReceiveDateFormatter();
            Date backOfficeTime = dateFormat.parse(backOfficeTimeStr);

            ICAlertDialog.showWrongTimeWarning(backOfficeTime, null);
        } catch (ParseException e) {
            super.render(context);
        }
    }
}
