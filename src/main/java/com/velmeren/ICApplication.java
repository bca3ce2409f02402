package com.velmeren;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Syncronization.Enablers.NetworkCommunicationEnabler;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Webservice.WebTask;

/**
 * Sets up what every part of the app reads: the shared kit's context, the database and the
 * network enabler that web tasks ask before they leave.
 */
public class ICApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ActivityManagerBase.setup(this);
        ActiveAndroid.initialize(this);
        DeviceManager.setup(this);
        WebTask.setGlobalEnabler(new NetworkCommunicationEnabler());
    }
}
