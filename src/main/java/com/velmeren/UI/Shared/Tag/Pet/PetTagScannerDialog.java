/*
 * Specialises the tag scanner dialog for pet tags. It owns one PetTagScannerFragment created in
 * the constructor and forwards the optional customer to it. When a customer is set, the dialog
 * titles itself with that customer's name. The static show helpers build the dialog, apply
 * customer and listener, then display it tagged by its class name.
 */
package com.velmeren.UI.Shared.Tag.Pet;

import android.app.FragmentManager;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.R;
import com.velmeren.UI.Shared.Tag.TagScannerDialog;
import com.velmeren.UI.Shared.Tag.TagScannerFragment;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class PetTagScannerDialog extends TagScannerDialog {

    private final PetTagScannerFragment mContentFragment;

    private DBCustomer mCustomer;
    /**
     * Forwarding here keeps the fragment's customer in step with the title, and works before show
     * because the fragment already exists.
     */
    public void setCustomer(DBCustomer customer) {
        this.mCustomer = customer;

        this.mContentFragment.setCustomer(customer);
    }

    public PetTagScannerDialog() {
        super();

        this.mContentFragment = new PetTagScannerFragment();
    }

    @Override
    protected TagScannerFragment getContentFragment() {
        return this.mContentFragment;
    }

    @Override
    protected String getDialogTitle() {
        if (mCustomer != null) {
            return LocalizationManager.getString(R.string.register_find_my_pet_tag_for_customer, mCustomer.getFullName());
        } else {
            return LocalizationManager.getString(R.string.register_find_my_pet_tag);
        }
    }

    /**
     * Without customer or listener the generic title is used and nobody is told about a
     * registration.
     */
    public static void show(FragmentManager fragmentManager) {
        PetTagScannerDialog.show(fragmentManager, null, null);
    }

    public static void show(FragmentManager fragmentManager, DBCustomer customer, EventListener listener) {
        PetTagScannerDialog dialog = new PetTagScannerDialog();
        dialog.setCustomer(customer);
        dialog.setListener(listener);
        dialog.show(fragmentManager, dialog.getClass().getSimpleName());
    }
}
