package com.velmeren.DB;

/**
 * Which of a customer's alert notes count: booking alert notes are left out and only the
 * customer's own notes are read unless asked for; forCurrentLocationOnly keeps only the notes of
 * the session's company.
 */
public class AlertCriteria {
    public boolean includeBookingAlertNotes;
    public boolean includeParentData;
    public boolean forCurrentLocationOnly;

    public AlertCriteria includeBookingAlertNotes() {
        includeBookingAlertNotes = true;
        return this;
    }

    public AlertCriteria includeParentData() {
        includeParentData = true;
        return this;
    }

    public AlertCriteria forCurrentLocationOnly(boolean currentLocationOnly) {
        forCurrentLocationOnly = currentLocationOnly;
        return this;
    }
}
