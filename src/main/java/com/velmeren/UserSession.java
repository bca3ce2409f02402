package com.velmeren;

import com.velmeren.Helpers.Settings;

/**
 * The signed-in session, as the settings hold it.
 */
public class UserSession {
    public static final String CURRENT_COMPANY_ID_KEY = "SESSION_COMPANY_ID";
    public static final String CURRENT_USER_ID_KEY = "SESSION_USER_ID";
    public static final String SESSION_KEY_KEY = "SESSION_KEY";

    private static final UserSession sInstance = new UserSession();

    public static UserSession getInstance() {
        return sInstance;
    }

    /** The chosen company's id, 0 when none is chosen. */
    public int getCurrentCompanyId() {
        return Settings.getSharedPreferences().getInt(CURRENT_COMPANY_ID_KEY, 0);
    }

    /** The signed-in user's id, 0 when nobody is signed in. */
    public int getCurrentUserId() {
        return Settings.getSharedPreferences().getInt(CURRENT_USER_ID_KEY, 0);
    }

    /** The session key as the back office gave it (unredacted), null without a session. */
    public String getClearSessionKey() {
        return Settings.getString(SESSION_KEY_KEY);
    }

    /** A session is open while a company is chosen and a session key is held. */
    public boolean isOpened() {
        return getCurrentCompanyId() != 0 && getClearSessionKey() != null;
    }
}
