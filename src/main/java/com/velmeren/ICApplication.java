package com.velmeren;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

/**
 * Sets up what every part of the app reads: the shared kit's context and the database.
 */
public class ICApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ActivityManagerBase.setup(this);
        ActiveAndroid.initialize(this);
        DeviceManager.setup(this);
    }
}
