/*
 * Stand-in for cwac-preso's PresentationHelper (not served here): while enabled and resumed it
 * hands the first presentation display to its listener, and takes it back on pause or disable.
 */
package com.commonsware.cwac.preso;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

public class PresentationHelper {
    public interface Listener {
        void showPreso(Display display);

        void clearPreso(boolean switchToInline);
    }

    private final Context mContext;
    private final Listener mListener;
    private boolean mEnabled = true;

    public PresentationHelper(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void enable() {
        mEnabled = true;
        onResume();
    }

    public void disable() {
        mEnabled = false;
        mListener.clearPreso(true);
    }

    public void onResume() {
        Display[] displays = mContext.getSystemService(DisplayManager.class).getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        if (mEnabled && displays.length > 0) {
            mListener.showPreso(displays[0]);
        }
    }

    public void onPause() {
        mListener.clearPreso(false);
    }
}
