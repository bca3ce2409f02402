/*
 * An appointment row for a booking made for several family members: it builds on the inherited
 * appointment form and adds a sub-contact picker, a price field, an alerts button and a delete
 * button. Choosing a sub-contact is copied into the inherited customer picker and then replayed
 * through the form-change handler. That way the base class reacts as if the customer had been
 * picked directly. A parent supplies the contact list before the view is created. It receives
 * delete, customer-selection and price-change callbacks through EventListener, and can later swap
 * the option list with updateSubContactList. invalidateView derives read-only state, delete-button
 * visibility and its icon from the booking's status.
 */
package com.velmeren.UI.Modules.Booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.New.AppointmentFragment;
import com.velmeren.UI.Modules.Booking.New.BaseNewBookingFragment;
import com.velmeren.UI.Modules.Customers.CustomerDetailPopup;
import com.velmeren.UI.Modules.Customers.Detail.CustomerDetailFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.isskit.Helpers.List.ListHelper;

import java.sql.Date;
import java.util.List;

public class FamilyBookingItem extends AppointmentFragment {

    /**
     * Read by invalidateView: in edit mode the delete button stays hidden unless the booking is
     * cancelled or checked out, so set this before the view is refreshed.
     */
    private boolean isEditMode;
    private int containerId;
    /**
     * Written only by calculateAndSetTotalPriceAndDuration, with the value returned by
     * updatePriceAndDuration, so a parent can read each row's total after the price-change
     * callback.
     */
    private double mTotalPrice;

    private OptionFormItem mSubContactItem;
    private TextView mPriceTextView;
    private MaterialGlyphButton mAlertButton;
    private MaterialGlyphButton mDeleteButton;
    private EventListener mEventListener;

    private View mView;

    /**
     * Read once in onCreateView to fill the sub-contact options, so it has to be set before the
     * view is created; later changes must go through updateSubContactList.
     */
    private List<DBCustomer> mSubContactList;
    /**
     * Lowered only for the span of updateSubContactList, so that swapping options and re-setting
     * the value does not fire setSubContact and the listener callbacks.
     */
    private boolean shouldProcessFormEvents = true;
    /**
     * Recomputed on every invalidateView; true when the booking has a status and is either
     * cancelled or checked out.
     */
    private boolean isNotEditableStatus;

    /**
     * Writes into the inherited date item, so it only works once that item exists.
     */
    public void setStartDate(java.sql.Date startDate) {
        mDateItem.setValue(startDate);
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public double getTotalPrice() {
        return this.mTotalPrice;
    }

    public void setTotalPrice(double price) {
        this.mTotalPrice = price;
    }

    @Override
    public DBCustomer getCustomer(){
        // Returns null until the inherited customer picker is bound, which lets callers such as
        // isEmpty ask before the view exists.
        return mCustomerPickerItem == null ? null : mCustomerPickerItem.getValue();
    }

    public void setEventListener(EventListener eventListener) {
        this.mEventListener = eventListener;
    }

    public void setSubContactList(List<DBCustomer> subContacts) {
        this.mSubContactList = subContacts;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_family_book_item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        // The base class may return no view; skipping the lookups below avoids dereferencing views
        // that were never inflated.
        if(mView == null) return null;


        mSubContactItem = mView.findViewById(R.id.sub_contacts_option_item);
        mAlertButton = mView.findViewById(R.id.alertsButton);
        mDeleteButton = mView.findViewById(R.id.deleteButton);
        mPriceTextView = mView.findViewById(R.id.price_item);

        // Options that are not DBCustomer objects get no label; customers are shown by full name.
        mSubContactItem.setItemTextConverter(new ListHelper.ItemDelegate<Object, String>() {
            @Override
            public String getItem(Object object) {
                if(!(object instanceof DBCustomer)) {
                    return null;
                }
                return ((DBCustomer) object).fullName;
            }
        });

        mSubContactItem.setOptionsModels(mSubContactList);

        // For an existing booking, the sub-contact picker starts on the booking's customer.
        DBBooking booking = getBooking();
        if (null != booking) {
            mSubContactItem.setValue(booking.getCustomer());
        }

        mAlertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerDetailPopup.show(getChildFragmentManager(), getCustomer(), CustomerDetailFragment.Subpage.Notes);
            }
        });

        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mEventListener != null) {
                    mEventListener.onDeleteButtonPressed(FamilyBookingItem.this);
                }
            }
        });

        final int backgroundColor = getResources().getColor(com.velmeren.isskit.R.color.ic_theme_colored_background_light_color);
        mSubContactItem.setBackgroundColorValue(backgroundColor);
        mSubContactItem.setAccessoryViewHidden(false);
        // Makes a missing sub-contact fail form validation.
        mSubContactItem.addValidator(new NonEmptyObjectValidator());

        mServiceProviderItem.setBackgroundColorValue(backgroundColor);
        mServiceProviderItem.setAccessoryViewHidden(false);

        mPriceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNumpad();
            }
        });

        return mView;
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();
        // invalidateView can run before onCreateView has bound the views, so it returns after the
        // inherited refresh.
        if (mView == null) {
            return;
        }

        mPriceTextView.setText(mAppointmentPrice == null ? "" : Money.formatCurrency(mAppointmentPrice.doubleValue()));
        DBBooking booking = getBooking();

        // Example: a booking with a status and a cancel date, or a status of CheckedOut, counts as
        // not editable; a booking with no statusId is always editable.
        isNotEditableStatus = (booking != null && null !=  booking.statusId && (booking.cancelDates != null || booking.getStatus() == DBBooking.BookingStatus.CheckedOut));
        // A locked booking shows its status icon on the delete button instead of the delete glyph;
        // booking is non-null here whenever the flag is true.
        int deleteIcon = isNotEditableStatus ? booking.getStatus().getIconId() : com.velmeren.isskit.R.string.ic_delete;
        // The button needs a customer. A new row (isEditMode false) with a customer shows it; in
        // edit mode it appears only for a cancelled or checked-out booking, then as a status
        // indicator.
        boolean isDeleteButtonVisible = getCustomer() != null && (!isEditMode || isNotEditableStatus);

        getForm().setReadOnly(isNotEditableStatus);
        mPriceTextView.setEnabled(!isNotEditableStatus);

        mAddAddonButton.setVisibility(isNotEditableStatus?View.GONE:View.VISIBLE);
        mDeleteButton.setVisibility(isDeleteButtonVisible ? View.VISIBLE : View.GONE);
        mDeleteButton.setIcon(deleteIcon);
    }

    @Override
    protected void showCustomerAlerts(String alerts, String tooltip) {
        super.showCustomerAlerts(alerts, tooltip);
        mAlertButton.setVisibility(isHasAlert() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        // Suppressed while updateSubContactList rewrites the picker, so neither the base class nor
        // setSubContact sees that programmatic change.
        if(!shouldProcessFormEvents) return;

        super.onFormItemValueChanged(item, value);
        if (item == mSubContactItem) {
            setSubContact((DBCustomer) value);
        }
    }

    /**
     * Copies the chosen sub-contact into the customer picker and refreshes the view first. It then
     * replays the change as a customer-picker event so the inherited logic runs. Because that item
     * is not mSubContactItem, this does not recurse.
     */
    protected void setSubContact(DBCustomer customer) {
        if (mCustomerPickerItem == null){
            return;
        }
        mCustomerPickerItem.setValue(customer);
        invalidateView();

        onFormItemValueChanged(mCustomerPickerItem, customer);
        if(mEventListener != null){
            mEventListener.onCustomerSelected();
        }
    }

    public void updateSubContactList(List<DBCustomer> filteredContact) {
        shouldProcessFormEvents = false;
        mSubContactItem.setOptionsModels(filteredContact);
        // Re-selects the current customer so the picker still shows it after the options change.
        mSubContactItem.setValue(getCustomer());
        shouldProcessFormEvents = true;
    }

    @Override
    protected void calculateAndSetTotalPriceAndDuration() {
        // Stores the new total before notifying, so the listener can read it through
        // getTotalPrice.
        setTotalPrice(updatePriceAndDuration());
        if(mEventListener != null){
            mEventListener.onFamilyBookItemPriceChanged();
        }
    }

    /**
     * True only when no customer is set and both service provider and service items exist with no
     * value; if either item is unbound the row is not considered empty.
     */
    public boolean isEmpty(){
        return getCustomer() == null &&
               mServiceProviderItem != null && mServiceProviderItem.getValue() == null &&
               mServiceItem != null && mServiceItem.getValue() == null;
    }

    /**
     * Callbacks to the parent: deleting this row, a customer being chosen via the sub-contact
     * picker, and this row's total changing.
     */
    public interface EventListener extends BaseNewBookingFragment.EventListener {
        void onDeleteButtonPressed(FamilyBookingItem familyBookingItem);
        void onCustomerSelected();
        void onFamilyBookItemPriceChanged();
    }
}
