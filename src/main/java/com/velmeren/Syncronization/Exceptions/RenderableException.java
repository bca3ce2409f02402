/*
 * Base for exceptions that present themselves to the user; the default render ignores both the
 * context and the detail message and toasts the fixed wrong-time string, which subclasses may
 * override.
 */
package com.velmeren.Syncronization.Exceptions;

import android.content.Context;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.ICException;
import com.velmeren.isskit.Helpers.LocalizationManager;

public abstract class RenderableException extends ICException {
    public RenderableException(String detailMessage) {
        super(detailMessage);
    }

    public void render(Context context) {
        ICAlertDialog.toastError(
                LocalizationManager.getString(R.string.no_sync_allowed_with_wrong_time));
    }
}
