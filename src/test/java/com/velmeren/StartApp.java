package com.velmeren;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.Lifecycle;

import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric: the README's start command runs main. Also job 1's test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void startsTheLauncherActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Application application = RuntimeEnvironment.getApplication();

        assertTrue(application instanceof ICApplication);
        assertTrue(activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
        assertSame(activity, ActivityManagerBase.getActivity());
        System.out.println("Started " + application.getClass().getName() + " with " + activity.getClass().getName() + ", resumed");
    }
}
