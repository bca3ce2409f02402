/*
 * Stacks a centered placeholder text under a Volley network image view that fills the same frame.
 * The image view's setImageDrawable is overridden so that each drawable it receives also decides
 * the text's visibility: a real image hides the text, while null or an empty bitmap shows it
 * again.
 */
package com.velmeren.isskit.UI.Components;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A picture that shows its placeholder text (for example initials) until its image view has an
 * image.
 */
public class ImageTextPlaceholderView extends FrameLayout {
    private final TextView mTextView;
    private final NetworkImageView mImageView;

    public ImageTextPlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mImageView = new NetworkImageView(context) {
            @Override
            public void setImageDrawable(Drawable drawable) {
                super.setImageDrawable(drawable);
                // Volley clears the view with an empty bitmap.
                boolean hasImage = drawable != null && !(drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() == null);
                mTextView.setVisibility(hasImage ? View.GONE : View.VISIBLE);
            }
        };
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the text so it is drawn above it.
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlaceholderText(String text) {
        mTextView.setText(text);
    }

    /**
     * Callers load images through this view; each drawable it gets toggles the placeholder.
     */
    public NetworkImageView getImageView() {
        return mImageView;
    }
}
