package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A borderless button that shows its text (a word or a glyph) in Roboto Medium, as its style
 * attribute gives it (for example ic_theme_cancelbutton_style).
 */
public class FontRobotoMediumGlyphButton extends AppCompatButton {
    public FontRobotoMediumGlyphButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
