package com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay;

import com.velmeren.Helpers.Settings;

/**
 * The server that feeds the customer display. Whether the user started or stopped it by hand is
 * kept in the settings, so it outlives the app.
 */
public class CustomerDisplayServer {
    public static final String STARTED_MANUALLY_KEY = "CUSTOMER_DISPLAY_SERVER_STARTED_MANUALLY";
    public static final String STOPPED_MANUALLY_KEY = "CUSTOMER_DISPLAY_SERVER_STOPPED_MANUALLY";

    public static boolean isStartedManually() {
        return Settings.getBool(STARTED_MANUALLY_KEY);
    }

    public static boolean isStoppedManually() {
        return Settings.getBool(STOPPED_MANUALLY_KEY);
    }
}
