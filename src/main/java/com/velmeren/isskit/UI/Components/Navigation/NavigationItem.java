/*
 * Holds what NavigationFragment copies into its title bar for one screen: a title given as text or
 * as a string resource, optional left and right button views, and an optional right padding
 * dimension resource.
 */
package com.velmeren.isskit.UI.Components.Navigation;

import android.content.Context;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;

/**
 * What the title bar shows for a fragment: its title and the buttons on either side.
 */
public class NavigationItem {
    private String mTitle;
    @StringRes
    private int mTitleRes;
    private View mLeftButton;
    private View mRightButton;
    @DimenRes
    private int mRightPaddingDimenRes;

    /**
     * Each setTitle overload clears the other, so the last call wins: a text title followed by a
     * resource title shows the resource.
     */
    public void setTitle(@StringRes int titleRes) {
        mTitleRes = titleRes;
        mTitle = null;
    }

    public void setTitle(String title) {
        mTitle = title;
        mTitleRes = 0;
    }

    public String getTitle(Context context) {
        // A zero resource id means no resource is set, so the text is returned, which is null if
        // neither setter was called.
        return mTitleRes != 0 ? context.getString(mTitleRes) : mTitle;
    }

    public View getLeftButton() {
        return mLeftButton;
    }

    public void setLeftButton(View leftButton) {
        mLeftButton = leftButton;
    }

    public View getRightButton() {
        return mRightButton;
    }

    public void setRightButton(View rightButton) {
        mRightButton = rightButton;
    }

    /** 0 keeps the title bar's own right padding. */
    public int getRightPaddingDimenRes() {
        return mRightPaddingDimenRes;
    }

    public void setRightPaddingDimenRes(@DimenRes int rightPaddingDimenRes) {
        mRightPaddingDimenRes = rightPaddingDimenRes;
    }
}
