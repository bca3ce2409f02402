/*
 * Turns a scanned pet-tag link into its token and registers it through RegisterPetTagTask,
 * optionally for the dialog's customer, then hands the outcome to the base class.
 */
package com.velmeren.UI.Shared.Tag.Pet;

import android.text.TextUtils;
import android.widget.ImageView;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Customer.Pet.RegisterPetTagTask;
import com.velmeren.UI.Shared.Tag.TagScannerFragment;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class PetTagScannerFragment extends TagScannerFragment {

    private DBCustomer mCustomer;
    public void setCustomer(DBCustomer customer) {
        this.mCustomer = customer;
    }

    @Override
    protected String parseScannedData(String data) {
        String[] parts = TextUtils.isEmpty(data) ? new String[0] : data.split("/");
        if (data.contains("tagvendor.example") && parts.length >= 2) {
            return parts[parts.length - 1];
        } else {
            this.showError(LocalizationManager.getString(R.string.unable_parse_scanned_tag));
            return null;
        }
    }

    @Override
    protected void processingScannedData(String token) {

        Integer customerId = mCustomer != null ? mCustomer.id : null;

        RegisterPetTagTask task = new RegisterPetTagTask(token, customerId, (result, success, errorMessage) -> {
            this.handleProcessingResult(success, errorMessage, token);
        });
        task.execute();
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        mScannerDescrTextView.setHint(R.string.scan_qr_code_on_the_tag);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setImageResource(R.drawable.image_find_my_pet_tag);
    }
}
