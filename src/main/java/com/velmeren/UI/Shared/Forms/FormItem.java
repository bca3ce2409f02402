package com.velmeren.UI.Shared.Forms;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velmeren.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a Form: its title (the title attribute), the value view a subclass puts in, and the
 * error text of the first validator its value fails.
 */
public abstract class FormItem extends LinearLayout {

    public interface Validator {
        /** The error message for the value, or null when it passes. */
        @Nullable
        String validate(@Nullable Object value);
    }

    private final List<Validator> mValidators = new ArrayList<>();
    private final String mTitle;
    private final TextView mErrorTextView;

    public FormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormItem);
        mTitle = a.getString(R.styleable.FormItem_title);
        a.recycle();

        TextView titleTextView = new TextView(context);
        titleTextView.setText(mTitle);
        titleTextView.setVisibility(mTitle == null ? GONE : VISIBLE);
        addView(titleTextView);

        mErrorTextView = new TextView(context);
        mErrorTextView.setTextColor(ContextCompat.getColor(context, R.color.form_item_error));
        mErrorTextView.setVisibility(GONE);
        addView(mErrorTextView);
    }

    /** Puts the subclass's value view between the title and the error text. */
    protected void setValueView(View view) {
        addView(view, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getTitle() {
        return mTitle;
    }

    @Nullable
    public abstract Object getValue();

    public void addValidator(Validator validator) {
        mValidators.add(validator);
    }

    /** Runs the validators on the value; shows the first error, or hides the error text. */
    public boolean validate() {
        Object value = getValue();
        for (Validator validator : mValidators) {
            String error = validator.validate(value);
            if (error != null) {
                mErrorTextView.setText(error);
                mErrorTextView.setVisibility(VISIBLE);
                return false;
            }
        }
        mErrorTextView.setVisibility(GONE);
        return true;
    }
}
