package com.velmeren.UI.Shared.Components;

import android.app.Dialog;
import android.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Window;

/**
 * A dialog over the screen, sized as shares of the display unless a subclass sizes its window
 * itself. It observes its broadcasts only while it is visible.
 */
public class PopupFragment extends DialogFragment {
    private static final float WIDTH_SHARE = 0.8f;
    private static final float HEIGHT_SHARE = 0.8f;

    /** The share of the display's width the popup takes. */
    protected float getDisplayWidthPercent() {
        return WIDTH_SHARE;
    }

    /** The share of the display's height the popup takes. */
    protected float getDisplayHeightPercent() {
        return HEIGHT_SHARE;
    }

    /** Returns true when it sized the window itself. */
    protected boolean setSpecificSize(Window dialogWindow) {
        return false;
    }

    /** Called with true as the popup becomes visible and false as it is hidden. */
    protected void observeBroadcasts(boolean isObserving) {
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null && !setSpecificSize(window)) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            window.setLayout((int) (metrics.widthPixels * getDisplayWidthPercent()), (int) (metrics.heightPixels * getDisplayHeightPercent()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        observeBroadcasts(true);
    }

    @Override
    public void onPause() {
        observeBroadcasts(false);
        super.onPause();
    }
}
