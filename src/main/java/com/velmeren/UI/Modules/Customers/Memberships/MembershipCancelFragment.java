/*
 * A form for cancelling a membership, with a stop reason and a cancellation date. It prefills the
 * reason with a localized default and the date with the current time, which is also the earliest
 * date allowed. Save validates the form and passes the date and reason to the listener; close only
 * notifies the listener. Dismissal is left to the host.
 */
package com.velmeren.UI.Modules.Customers.Memberships;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyStringValidator;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.FragmentManagerUtils;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.Date;

public class MembershipCancelFragment extends FormFragment {

    private TextInputFormItem mReasonTextInputFormItem;
    private DateFormItem mCancellationDateFormItem;
    private EventListener mListener;

    @Override
    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cancel_membership_dialog, container, false);

        mReasonTextInputFormItem = rootView.findViewById(R.id.reason_form_item);
        mCancellationDateFormItem = rootView.findViewById(R.id.cancellation_date_item);

        Button closeButton = rootView.findViewById(R.id.close_button);
        Button saveButton = rootView.findViewById(R.id.save_button);

        // One timestamp is used both as the default date and as the minimum, so the default is
        // never before the limit.
        Date now = DateUtil.now();

        FragmentManager fragmentManager = FragmentManagerUtils.getSupportFragmentManager(MembershipCancelFragment.this);
        // The date item gets a fragment manager only when one can be found; otherwise it keeps
        // whatever it had.
        if(fragmentManager != null) {
            mCancellationDateFormItem.setFragmentManager(fragmentManager);
        }

        // Starts with a non-empty default, so saving without edits passes the reason validator.
        mReasonTextInputFormItem.setValue(LocalizationManager.getString(R.string.stopped_by_employee));
        mCancellationDateFormItem.setValue(now);
        // Dates before the form was opened cannot be picked.
        mCancellationDateFormItem.setMinDate(now.getTime());

        mReasonTextInputFormItem.addValidator(new NonEmptyStringValidator());
        mCancellationDateFormItem.addValidator(new NonEmptyObjectValidator());

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the listener check, so invalid fields are flagged even
                // with no listener attached.
                if (getForm().validateItemValues() && mListener != null) {
                    // The reason goes through String.valueOf, so the listener always receives a
                    // String.
                    mListener.onCancelledMembership(mCancellationDateFormItem.getValue(), String.valueOf(mReasonTextInputFormItem.getValue()));
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No validation or dismissal here; the listener decides what closing means.
                if (mListener != null) {
                    mListener.onCloseDialog();
                }
            }
        });

        return rootView;
    }

    public interface EventListener extends ICFragment.EventListener {
        void onCancelledMembership(Date cancelledDate, String reason);
        void onCloseDialog();
    }
}
