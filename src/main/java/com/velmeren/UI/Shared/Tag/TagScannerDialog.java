/*
 * Hosts a tag scanner fragment as a popup inside a navigation container; subclasses supply the
 * fragment through getContentFragment and the title through getDialogTitle. On view creation it
 * gives the fragment its title and cancel button and subscribes to it. State changes toggle
 * whether the dialog can be cancelled. A registered tag dismisses the dialog and tells the
 * optional listener.
 */
package com.velmeren.UI.Shared.Tag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public abstract class TagScannerDialog extends PopupFragment {

    public interface EventListener {
        void onRegistered();
    }

    private EventListener mListener;
    public void setListener(EventListener listener) {
        this.mListener = listener;
    }

    private FontRobotoMediumGlyphButton mCancelButton;

    @Override
    protected boolean setSpecificSize(Window window) {
        // Fixed width of 600 density-independent pixels: on a screen with density 2.0 this is 1200
        // px, while the height wraps the content.
        int width = (int) (600 * getActivity().getResources().getDisplayMetrics().density);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return true;
    }

    public TagScannerDialog() {
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_with_navigation_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.navigation_container, navigationFragment)
                .commit();

        mCancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_cancelbutton_style);
        mCancelButton.setOnClickListener(v -> dismiss());

        // getContentFragment is called several times here, so subclasses must return the same
        // instance each time, as the pet dialog does with its final field.
        getContentFragment().getNavigationItem().setTitle(getDialogTitle());
        getContentFragment().getNavigationItem().setLeftButton(mCancelButton);
        getContentFragment().setListener(new TagScannerFragment.EventListener() {
            @Override
            public void onStateChanged() {
                invalidateView();
            }

            @Override
            public void onTagRegistered(String tag) {
                TagScannerDialog.this.onRegistered(tag);
            }
        });

        navigationFragment.pushFragmentAnimated(getContentFragment(), false);

        return view;
    }
    
    protected abstract String getDialogTitle();

    protected abstract TagScannerFragment getContentFragment();

    /**
     * While the scanner is processing or showing an error, back press and outside taps no longer
     * close the dialog and the cancel button is hidden.
     */
    private void invalidateView() {
        boolean isDefaultState = getContentFragment().isDefaultState();
        setCancelable(isDefaultState);

        mCancelButton.setVisibility(isDefaultState ? View.VISIBLE : View.GONE);
    }

    /**
     * Dismisses before notifying, so the listener runs after the dialog has been asked to close.
     */
    private void onRegistered(String token) {
        dismiss();

        if (this.mListener != null) {
            this.mListener.onRegistered();
        }
    }
}
