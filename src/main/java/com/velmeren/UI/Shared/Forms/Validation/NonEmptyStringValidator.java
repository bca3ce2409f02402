package com.velmeren.UI.Shared.Forms.Validation;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.isskit.Helpers.LocalizationManager;

/** Refuses a missing value or text that is empty or only blanks. */
public class NonEmptyStringValidator implements FormItem.Validator {
    @Override
    public String validate(Object value) {
        return value == null || value.toString().trim().isEmpty()
                ? LocalizationManager.getString(R.string.validation_required) : null;
    }
}
