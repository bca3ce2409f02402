package com.velmeren.Helpers;

import android.widget.LinearLayout;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;

/**
 * Shows the custom icons a customer carries.
 */
public class CustomIconHelper {
    /** Clears the layout, then adds one glyph per icon of the customer (none for a null customer). */
    public static void setupIconsLayout(LinearLayout layout, DBCustomer customer) {
        layout.removeAllViews();
        if (customer == null || customer.customIcons == null) {
            return;
        }
        for (String glyph : customer.customIcons.split(",")) {
            if (!glyph.trim().isEmpty()) {
                FA6GlyphView view = new FA6GlyphView(layout.getContext());
                view.setText(glyph.trim());
                layout.addView(view);
            }
        }
    }
}
