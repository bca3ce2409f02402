package com.velmeren.isskit.UI.Components.Navigation;

import android.app.Fragment;

/**
 * A screen of a NavigationFragment: a framework Fragment with the NavigationItem its title bar
 * shows, and a listener its host hears it through.
 */
public class ICFragment extends Fragment {

    /** Base of the screens' listener interfaces. */
    public interface EventListener {
    }

    private final NavigationItem mNavigationItem = new NavigationItem();
    private EventListener mListener;

    public NavigationItem getNavigationItem() {
        return mNavigationItem;
    }

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }
}
