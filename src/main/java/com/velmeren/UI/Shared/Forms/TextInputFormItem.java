/*
 * A form item backed by an edit text; its value is always a string, empty when nothing is typed
 * and never null.
 */
package com.velmeren.UI.Shared.Forms;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A form item whose value is the text typed in it.
 */
public class TextInputFormItem extends FormItem {
    private final EditText mEditText;

    public TextInputFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new AppCompatEditText(context);
        setValueView(mEditText);
    }

    @Override
    public String getValue() {
        return mEditText.getText().toString();
    }

    /**
     * Null clears the field; other values show as String.valueOf gives them.
     */
    public void setValue(Object value) {
        mEditText.setText(value == null ? "" : String.valueOf(value));
    }
}
