package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A borderless button that shows one glyph, its text, as its style attribute gives it (for
 * example ic_theme_closebutton_style).
 */
public class MaterialGlyphButton extends AppCompatButton {
    public MaterialGlyphButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
