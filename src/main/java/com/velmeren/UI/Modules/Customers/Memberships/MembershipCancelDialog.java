/*
 * A dialog that hosts the cancellation form inside a navigation stack, with a close button on the
 * navigation bar. The embedded form reports back to this dialog, which adds its own refund flag
 * and hands the result to its listener. The flag must be set before the user saves, because it is
 * read only when the result is forwarded.
 */
package com.velmeren.UI.Modules.Customers.Memberships;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.Date;

public class MembershipCancelDialog extends ICDialogFragment implements MembershipCancelFragment.EventListener {

    /**
     * One form instance per dialog; the navigation stack and the callbacks both refer to this same
     * object.
     */
    private final MembershipCancelFragment mMembershipCancelFragment = new MembershipCancelFragment();
    private MembershipCancelDialog.EventListener mListener;

    /**
     * Not shown in the form; it is set by whoever opens the dialog and passed through in
     * onCancelledMembership.
     */
    private boolean mWithRefund;

    public boolean isWithRefund() {
        return mWithRefund;
    }

    public void setWithRefund(boolean withRefund) {
        this.mWithRefund = withRefund;
    }

    public MembershipCancelDialog.EventListener getListener() {
        return mListener;
    }

    public void setListener(MembershipCancelDialog.EventListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.popup_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();

        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The form reports save and close to this dialog, not to the outer listener.
        mMembershipCancelFragment.setListener(this);
        mMembershipCancelFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        mMembershipCancelFragment.getNavigationItem().setTitle(R.string.membership_cancel);
        mMembershipCancelFragment.getNavigationItem().setLeftButton(closeButton);

        // The form becomes the root of the stack without animation, so the dialog opens already
        // showing it.
        navigationFragment.pushFragmentAnimated(mMembershipCancelFragment, false);

        // The navigation stack replaces the popup layout's container child.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, navigationFragment)
                .commit();

        return rootView;
    }

    @Override
    public void onCancelledMembership(Date cancelledDate, String reason) {
        // With no listener set, the save is ignored and the dialog stays open; with one, the
        // listener is called before dismissal.
        if (mListener != null) {
            mListener.onCancelledMembership(cancelledDate, reason, isWithRefund());
            dismiss();
        }
    }

    @Override
    public void onCloseDialog() {
        dismiss();
    }

    public interface EventListener extends ICFragment.EventListener {
        /**
         * Receives the chosen date and reason plus the dialog's refund flag.
         */
        void onCancelledMembership(Date cancelledDate, String reason, boolean withRefund);
    }
}
