/*
 * Starts the app's launcher activity under Robolectric and checks what startup leaves running. The
 * single test seeds company 5, an external presentation display, overlay permission and a bindable
 * UsbService. It then builds MainActivity up to resumed and idles the main looper. Finally it
 * asserts the application class, the registered current activity, the started services, the bound
 * UsbService and a live ANR watchdog thread. main runs the same test through JUnitCore.
 */
package com.velmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;

import androidx.lifecycle.Lifecycle;

import com.github.anrwatchdog.ANRWatchDog;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Helpers.ExternalDisplayService;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.UsbService;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in its host, Robolectric: the README's start command runs main, and the test suite runs it too.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public static void main(String[] args) {
        // The exit status is 0 when every test passed and 1 otherwise, so a shell or script sees
        // the result.
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void startsTheLauncherActivity() {
        Application application = RuntimeEnvironment.getApplication();
        // A company to serve, a customer display attached, overlays allowed, the USB service bindable.
        DBCompany company = new DBCompany();
        company.id = 5;
        company.save();
        // Writes company 5 as the current company; commit writes synchronously, so the value is in
        // place before the activity starts.
        Settings.getSharedPreferences().edit().putInt(UserSession.CURRENT_COMPANY_ID_KEY, 5).commit();
        int displayId = ShadowDisplayManager.addDisplay("w800dp-h480dp", Display.TYPE_EXTERNAL);
        shadowOf(application.getSystemService(DisplayManager.class).getDisplay(displayId)).setFlags(Display.FLAG_PRESENTATION);
        // With the presentation display and overlay permission in place, the test expects
        // ExternalDisplayService to be the last of the started services.
        ShadowSettings.setCanDrawOverlays(true);
        UsbService usbService = Robolectric.setupService(UsbService.class);
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, UsbService.class), usbService.onBind(null));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Runs the messages posted during startup, so services and threads started through the
        // main looper exist before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(application instanceof ICApplication);
        assertTrue(activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
        assertSame(activity, ActivityManagerBase.getActivity());
        List<String> started = new ArrayList<>();
        // Drains the started-service queue in start order; the last entry must be
        // ExternalDisplayService.
        for (Intent intent; (intent = shadowOf(application).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        assertSame(usbService, UsbService.getCurrentService());
        assertTrue(started.contains(UsbService.class.getName()));
        assertEquals(ExternalDisplayService.class.getName(), started.get(started.size() - 1));
        // Looks through every thread for an ANRWatchDog instance that is still alive.
        assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof ANRWatchDog && t.isAlive()));
        System.out.println("Started " + application.getClass().getName() + " with " + activity.getClass().getName()
                + ", resumed; services started " + started + ", ANR watchdog on");
        // Runs the rest of the lifecycle, so the activity is destroyed after the test.
        controller.pause().stop().destroy();
    }
}
