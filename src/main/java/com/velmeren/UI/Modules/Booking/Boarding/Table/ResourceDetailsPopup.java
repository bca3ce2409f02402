/*
 * Presents ResourceDetailsFragment in a popup. onCreateView wraps that fragment in a
 * NavigationFragment with a close button and a title, then places the result in the popup's
 * container. Both listener events from the content dismiss the popup before they are passed on.
 * The show helper sets the info and the listener before showing, so the content has its data by
 * the time its view is created.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Table;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.app.FragmentManager;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.BaseBookingFragment;
import com.velmeren.UI.Modules.Booking.Boarding.Table.BoardingMasterTableFragment.ResourcesInfo;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.Date;

public class ResourceDetailsPopup extends PopupFragment {

    /**
     * One content fragment per popup. setInfo and setListener reach it directly, even before any
     * view exists.
     */
    private final ResourceDetailsFragment mContentFragment = new ResourceDetailsFragment();
    private ResourcesInfo mInfo;

    public void setListener(ResourceDetailsFragment.EventListener listener) {
        // Wraps the caller's listener so that either event first dismisses the popup. With a null
        // listener, the popup is still dismissed.
        mContentFragment.setListener(new ResourceDetailsFragment.EventListener() {
            @Override
            public void onBookingSelected(DBBooking item) {
                dismiss();
                if (listener != null) {
                    listener.onBookingSelected(item);
                }
            }

            @Override
            public void onBook(BaseBookingFragment.BookingType type, Date date, DBBookingResources resource) {
                dismiss();
                if (listener != null) {
                    listener.onBook(type, date, resource);
                }
            }
        });
    }

    public void setInfo(ResourcesInfo info) {
        // Kept here so invalidateTitle can name the popup when the view is built.
        mInfo = info;
        mContentFragment.setInfo(info);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();

        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        closeButton.setOnClickListener(v -> dismiss());
        mContentFragment.getNavigationItem().setRightButton(closeButton);

        // Runs before the content is pushed and uses mInfo. If setInfo has not been called yet, no
        // title is set.
        invalidateTitle();

        // Pushed without animation, so the content appears at once inside the navigation
        // container.
        navigationFragment.pushFragmentAnimated(mContentFragment, false);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, navigationFragment)
                .commit();

        return view;
    }

    private void invalidateTitle() {
        if (mInfo == null) {
            return;
        }

        // Titled with the resource name, or with the reservations label when the info has no
        // resource.
        String title = mInfo.resource != null
                ? mInfo.resource.name
                : LocalizationManager.getString(R.string.reservations);
        mContentFragment.getNavigationItem().setTitle(title);
    }

    /**
     * Info and listener are set before show, so the title and the content's data are ready when
     * the view is created.
     */
    public static void show(FragmentManager childFragmentManager, ResourcesInfo info, ResourceDetailsFragment.EventListener listener) {
        ResourceDetailsPopup popup = new ResourceDetailsPopup();
        popup.setInfo(info);
        popup.setListener(listener);
        popup.show(childFragmentManager, popup.getClass().getSimpleName());
    }

    @Override
    protected float getDisplayHeightPercent() {
        // The popup takes 0.9 of the display height; the width override below returns 0.4.
        return 0.9f;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.4f;
    }
}
