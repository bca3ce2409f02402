package com.velmeren.UI.Shared.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Takes the key strokes of a keyboard-wedge scanner (or a keyboard) while handling is on: each key
 * goes to the listener first; the characters of the keys it leaves are collected, and Enter hands
 * the collected text to onKeyInputCompleted. Keys without characters (back, for one) pass on.
 */
public class KeyInputReadyFrameLayout extends FrameLayout {

    public interface KeyInputListener {
        /** Returns true when it has handled the key itself, so its characters are not collected. */
        boolean onKeyEvent(KeyEvent keyEvent, String keyChars);

        void onKeyInputCompleted(String data);
    }

    private final StringBuilder mInput = new StringBuilder();
    private KeyInputListener mListener;
    private boolean mHandleKeyEvents;

    public KeyInputReadyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setKeyInputListener(KeyInputListener listener) {
        mListener = listener;
    }

    /** Turning handling off or on drops what was collected so far. */
    public void setHandleKeyEvents(boolean handleKeyEvents) {
        mHandleKeyEvents = handleKeyEvents;
        mInput.setLength(0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!mHandleKeyEvents || mListener == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            String data = mInput.toString();
            mInput.setLength(0);
            mListener.onKeyInputCompleted(data);
            return true;
        }
        int unicodeChar = event.getUnicodeChar();
        String chars = unicodeChar > 0 ? String.valueOf((char) unicodeChar) : "";
        if (mListener.onKeyEvent(event, chars)) {
            return true;
        }
        if (chars.isEmpty()) {
            return super.dispatchKeyEvent(event);
        }
        mInput.append(chars);
        return true;
    }
}
