/*
 * Fails only a null value, with the localized required message, so an empty string still passes.
 */
package com.velmeren.UI.Shared.Forms.Validation;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.isskit.Helpers.LocalizationManager;

/** Refuses a missing value. */
public class NonEmptyObjectValidator implements FormItem.Validator {
    @Override
    public String validate(Object value) {
        return value == null ? LocalizationManager.getString(R.string.validation_required) : null;
    }
}
