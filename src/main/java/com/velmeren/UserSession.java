package com.velmeren;

import android.content.SharedPreferences;

import com.velmeren.Helpers.Settings;

/**
 * The signed-in session, as the settings hold it.
 */
public class UserSession {
    public static final String CURRENT_COMPANY_ID_KEY = "SESSION_COMPANY_ID";
    public static final String SESSION_KEY_KEY = "SESSION_KEY";

    private static final UserSession sInstance = new UserSession();

    public static UserSession getInstance() {
        return sInstance;
    }

    public Integer getCurrentCompanyId() {
        SharedPreferences preferences = Settings.getSharedPreferences();
        return preferences.contains(CURRENT_COMPANY_ID_KEY) ? preferences.getInt(CURRENT_COMPANY_ID_KEY, 0) : null;
    }

    /** The key the back office gave this session; web tasks send it. */
    public String getSessionKey() {
        return Settings.getString(SESSION_KEY_KEY);
    }
}
