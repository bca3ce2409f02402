/*
 * Adds a full-screen black overlay window to the first presentation-category display when the
 * service starts, and removes it when the service is destroyed. Its two fields are set together
 * and cleared together.
 */
package com.velmeren.Helpers;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.os.IBinder;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * Keeps the external (customer) display idle while no presentation runs on it: a plain screen
 * drawn over it as an overlay, removed when the service stops.
 */
public class ExternalDisplayService extends Service {
    private WindowManager mWindowManager;
    private View mIdleView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands add the overlay only once. With no presentation display, nothing
        // is added and mIdleView stays null, so a later start tries again.
        if (mIdleView == null) {
            Display[] displays = getSystemService(DisplayManager.class).getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
            if (displays.length > 0) {
                // The WindowManager comes from the display's own context, so the window is placed
                // on that display rather than on the default one.
                Context displayContext = createDisplayContext(displays[0]);
                mWindowManager = displayContext.getSystemService(WindowManager.class);
                mIdleView = new View(displayContext);
                mIdleView.setBackgroundColor(Color.BLACK);
                mWindowManager.addView(mIdleView, new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.OPAQUE));
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; the fields then
        // start null, so the overlay is built again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mIdleView != null) {
            // mWindowManager was assigned along with mIdleView, so it is not null here.
            mWindowManager.removeView(mIdleView);
            mIdleView = null;
        }
        super.onDestroy();
    }
}
