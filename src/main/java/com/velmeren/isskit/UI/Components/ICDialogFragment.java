package com.velmeren.isskit.UI.Components;

import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Base of the app's dialogs: a framework DialogFragment without the window's own title, as the
 * content brings its title bar.
 */
public class ICDialogFragment extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getTheme());
    }
}
