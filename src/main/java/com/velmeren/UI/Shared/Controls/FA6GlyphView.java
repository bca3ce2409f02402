package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shows one glyph (its text) of the Font Awesome 6 set.
 */
public class FA6GlyphView extends AppCompatTextView {
    public FA6GlyphView(Context context) {
        super(context);
    }

    public FA6GlyphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
