/*
 * Reads a tag from keyboard-style scanner input and drives a three-state cycle. A completed input
 * in Default moves to Processing, and the subclass parses and processes the token. Success returns
 * to Default, while a parse or processing failure goes to Error until the error dialog is
 * dismissed. Each state change notifies the listener, then refreshes the image and progress views.
 */
package com.velmeren.UI.Shared.Tag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public abstract class TagScannerFragment extends ICFragment implements KeyInputReadyFrameLayout.KeyInputListener {

    /**
     * Listeners given to this fragment must implement this interface, since state changes and
     * registrations cast getListener() to it.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onStateChanged();
        void onTagRegistered(String tag);
    }

    protected ImageView mImageView;
    private ProgressBar mProgressBar;
    protected TextView mScannerDescrTextView;

    private KeyInputReadyFrameLayout mKeyInputReadyLayout;

    private enum State {
        Default,
        Processing,
        Error
    }

    private State mState = State.Default;
    /**
     * Notifies before refreshing, so the hosting dialog updates its cancel controls on every
     * transition.
     */
    private void setState(State state) {
        this.mState = state;
        if (getListener() != null) {
            ((EventListener) getListener()).onStateChanged();
        }

        invalidateView();
    }

    public boolean isDefaultState() {
        return this.mState == State.Default;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_tag_scanner, container, false);

        mImageView = layout.findViewById(R.id.image_view);
        mProgressBar = layout.findViewById(R.id.progress_view);
        mScannerDescrTextView = layout.findViewById(R.id.scanner_descr_text_view);

        mKeyInputReadyLayout = layout.findViewById(R.id.key_input_layout);
        mKeyInputReadyLayout.setKeyInputListener(this);

        invalidateView();

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Key handling is on only while resumed, and focus is requested so scanner keystrokes
        // reach this layout.
        mKeyInputReadyLayout.setHandleKeyEvents(true);
        mKeyInputReadyLayout.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        mKeyInputReadyLayout.setHandleKeyEvents(false);
    }

    protected void invalidateView() {
        boolean isDefaultState = this.isDefaultState();

        mImageView.setVisibility(isDefaultState ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(isDefaultState ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent, String keyChars) {
        return false;
    }

    @Override
    public void onKeyInputCompleted(String data) {
        // Input arriving while processing or while an error is shown is dropped, so a second scan
        // cannot start a parallel registration.
        if (this.mState != State.Default) {
            return;
        }

        this.onRegisterTag(data);
    }

    private void onRegisterTag(String data) {
        // Switched to Processing before parsing so a parse failure can move on to Error; a
        // subclass returning null or empty must change the state itself, as showError does, or it
        // stays in Processing.
        this.setState(State.Processing);

        data = data.trim();

        String token = parseScannedData(data);
        if (TextUtils.isEmpty(token)) {
            return;
        }

        processingScannedData(token);
    }

    protected abstract String parseScannedData(String data);

    protected abstract void processingScannedData(String data);

    /**
     * Default is restored before onTagRegistered so the dialog's cancel controls are back before
     * it dismisses.
     */
    protected void handleProcessingResult(boolean success, String errorMessage, String token) {
        if (success) {
            this.setState(State.Default);

            ICAlertDialog.toastMessage(R.string.tag_registered);
            if (getListener() != null) {
                ((EventListener) getListener()).onTagRegistered(token);
            }
        } else {
            this.showError(errorMessage);
        }
    }

    /**
     * Only dismissing the error dialog returns to Default and re-enables scanning.
     */
    protected void showError(String error) {
        this.setState(State.Error);

        ICAlertDialog.error(error, R.string.app_general_ok)
                .setOnDismissListener(dialog -> {
                    setState(State.Default);
                });
    }
}
