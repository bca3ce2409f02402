package com.velmeren.UI.Modules.Booking.Settings;

import com.velmeren.Helpers.Settings;

/**
 * The booking settings. Only the settings read elsewhere are kept here.
 */
public class BookingSettingsFragment {
    public static final String CURRENT_LOCATION_ONLY_KEY = "BOOKING_CURRENT_LOCATION_ONLY";

    /** Whether bookings show only the current location's alert notes; false when never set. */
    public static boolean forCurrentLocationOnly() {
        return Settings.getBool(CURRENT_LOCATION_ONLY_KEY);
    }
}
