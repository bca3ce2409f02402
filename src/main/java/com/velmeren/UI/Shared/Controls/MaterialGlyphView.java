package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shows one glyph (its text) of the Material icons set.
 */
public class MaterialGlyphView extends AppCompatTextView {
    public MaterialGlyphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
