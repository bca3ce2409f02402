/*
 * Blocks web communication while the stored back-office time check has failed, and keeps the
 * offline-mode flag in persistent settings, where isInOfflineMode reads it back.
 */
package com.velmeren.Syncronization.Enablers;

import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Webservice.WebTask;

public class NetworkCommunicationEnabler implements WebTask.GlobalEnabler {

    public static final String OFFLINE_MODE = "OFFLINE_MODE";

    @Override
    public Exception validateRestrictions() {
        if (Settings.hasKey("BACKOFFICE_TIME_SYNCED") && !Settings.getBool("BACKOFFICE_TIME_SYNCED")) {
            return new Exception(LocalizationManager.getString(R.string.no_sync_allowed_with_wrong_time));
        }
        return null;
    }

    @Override
    public void onOfflineModeChanged(boolean newMode) {
        Settings.putBool(OFFLINE_MODE, newMode);
    }

    public static boolean isInOfflineMode() {
        return Settings.getBool(OFFLINE_MODE);
    }
}
