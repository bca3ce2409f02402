/*
 * Combines a drawing pad, clear and accept buttons, a prompt text and an optional progress overlay
 * into one signature control. Construction reads the compact flag and layout from XML attributes,
 * inflates that layout into this FrameLayout, sets the prompt and wires the buttons. setState
 * switches between idle and a waiting state that locks input. The drawing pad reports each change
 * back so the clear button can be re-shown or hidden. Accepting a non-empty drawing hands its
 * base64 text to the listener.
 */
package com.velmeren.UI.Shared.Components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class SignatureView extends FrameLayout implements DrawingView.ChangeStateListener {

    /**
     * In Wait, invalidateView disables both buttons and the pad and shows the progress overlay; in
     * Default, all of them are enabled.
     */
    public enum State {
        Default,
        Wait
    }

    public interface EventListener {
        void onSignatureSubmitted(String signatureAsBase64);
    }

    private DrawingView mDrawingView;
    private TextView mSignatureTextView;
    private Button mClearButton;
    private Button mAcceptButton;
    private FrameLayout mProgressBar;
    private EventListener mListener;
    protected State mState = State.Default;
    /**
     * Read once from the isCompactMode attribute. It picks the fallback layout and the short
     * prompt, thickens the stroke, and hides the clear button while the pad is empty.
     */
    private boolean mIsCompactMode;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        instanceInitialize(context, attrs);
    }

    /**
     * Applies the state immediately, so construction must have found the buttons and the pad,
     * which invalidateView uses without null checks.
     */
    public void setState(State state) {
        mState = state;
        invalidateView();
    }

    protected State getState() {
        return mState;
    }

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    /**
     * Reports empty when the inflated layout has no drawing view.
     */
    public boolean isEmpty() {
        if (mDrawingView == null) return true;
        return mDrawingView.isEmpty();
    }

    public String getSignature() {
        if (mDrawingView == null) return "";
        return mDrawingView.base64Representation();
    }

    /**
     * Fallback used only when layoutFileId is absent; it depends on mIsCompactMode, so that flag
     * must be read first.
     */
    protected int getLayoutResource() {
        return mIsCompactMode ? R.layout.view_signature_compact : R.layout.view_signature;
    }

    @Override
    public void onChangeStateNotification() {
        mClearButton.setVisibility(
                mIsCompactMode && mDrawingView.isEmpty() ? View.GONE : View.VISIBLE);
    }

    protected void invalidateView() {
        boolean hasWait = getState() == State.Wait;

        // The overlay is optional in the layout. INVISIBLE hides it but keeps its space.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(hasWait ? VISIBLE : INVISIBLE);
        }
        mClearButton.setEnabled(!hasWait);
        mAcceptButton.setEnabled(!hasWait);
        mDrawingView.setEnabled(!hasWait);
        mClearButton.setVisibility(
                mIsCompactMode && mDrawingView.isEmpty() ? View.GONE : View.VISIBLE);
    }

    protected void instanceInitialize(Context context, AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(
                attrs, R.styleable.SignatureView, 0, 0);
        // Read before getLayoutResource below, because that fallback depends on it.
        mIsCompactMode = ta.getBoolean(R.styleable.SignatureView_isCompactMode, false);
        int layoutRes = ta.getResourceId(R.styleable.SignatureView_layoutFileId,
                getLayoutResource());
        // The TypedArray is released immediately after its two reads.
        ta.recycle();

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(layoutRes, this, true);

        mDrawingView = findViewById(R.id.drawing_view);
        mClearButton = findViewById(R.id.clear_button);
        mAcceptButton = findViewById(R.id.accept_button);
        mSignatureTextView = findViewById(R.id.agreement_text_view);
        mProgressBar = findViewById(R.id.signatureProgressBar);


        // Compact mode always shows the sign-here string. Otherwise the company's signatureText
        // wins if it is non-empty. A null company or empty text falls back to the agreement tip.
        DBCompany company = DBCompany.currentCompany();
        String signatureText;

        if (mIsCompactMode) {
            signatureText = LocalizationManager.getString(R.string.sign_here);
        } else if (company != null && !TextUtils.isEmpty(company.signatureText)) {
            signatureText = company.signatureText;
        } else {
            signatureText = LocalizationManager.getString(R.string.tips_signature_agreement);
        }

        mSignatureTextView.setText(signatureText);
        // Lets a long agreement text scroll inside its view.
        mSignatureTextView.setMovementMethod(new ScrollingMovementMethod());

        if (mIsCompactMode) {
            mDrawingView.getPaint().setStrokeWidth(6);
        }

        mClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawingView.clear();
            }
        });

        mAcceptButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAcceptButtonPressed();
            }
        });

        // Registered last, then invalidateView applies Default and the initial clear-button
        // visibility.
        mDrawingView.setChangeStateListener(this);
        invalidateView();
    }

    protected void onAcceptButtonPressed() {
        // An empty pad shakes the button and shows an error toast, and nothing is submitted.
        if (mDrawingView.isEmpty()) {
            mAcceptButton.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.default_shake));
            ICAlertDialog.toastError(R.string.tips_signature_empty_warning);
        } else {
            notifyListenerWithSignature(getSignature());
        }
    }

    private void notifyListenerWithSignature(String signature) {
        // With no listener set, the signature is not delivered anywhere.
        if (getListener() != null) {
            getListener().onSignatureSubmitted(signature);
        }
    }
}
