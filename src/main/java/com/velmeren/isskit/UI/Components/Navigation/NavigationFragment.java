/*
 * Keeps an ordered list of ICFragment screens and shows only the last one pushed.
 * pushFragmentAnimated appends a screen and, once this fragment has a view, calls showTop. If
 * there is no view yet, onViewCreated shows the top screen later. showTop copies the top screen's
 * NavigationItem title, buttons and right padding into the title bar views that onCreateView
 * cached, then swaps the screen into the content container through the child fragment manager.
 */
package com.velmeren.isskit.UI.Components.Navigation;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velmeren.isskit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of ICFragments: the top one is shown under a title bar that carries its
 * NavigationItem's title and buttons. Fragments may be pushed before this one has a view; the top
 * one is shown once it has.
 */
public class NavigationFragment extends Fragment {
    /**
     * Screens in the order they were pushed; the last entry is the one on screen.
     */
    private final List<ICFragment> mStack = new ArrayList<>();

    private View mTitleBar;
    private FrameLayout mLeftContainer;
    private FrameLayout mRightContainer;
    private TextView mTitleTextView;

    public void pushFragmentAnimated(ICFragment fragment, boolean animated) {
        mStack.add(fragment);
        // Before onCreateView has run, the title bar fields are still null, so showing the screen
        // is left to onViewCreated.
        if (getView() != null) {
            showTop(animated);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation, container, false);
        mTitleBar = view.findViewById(R.id.navigation_bar);
        mLeftContainer = view.findViewById(R.id.left_button_container);
        mRightContainer = view.findViewById(R.id.right_button_container);
        mTitleTextView = view.findViewById(R.id.title_text_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!mStack.isEmpty()) {
            showTop(false);
        }
    }

    /**
     * Callers make sure the stack is not empty: push adds before calling, and onViewCreated checks
     * first.
     */
    private void showTop(boolean animated) {
        ICFragment fragment = mStack.get(mStack.size() - 1);
        NavigationItem item = fragment.getNavigationItem();

        mTitleTextView.setText(item.getTitle(getActivity()));
        setButton(mLeftContainer, item.getLeftButton());
        setButton(mRightContainer, item.getRightButton());
        int rightPadding = item.getRightPaddingDimenRes() != 0
                ? getResources().getDimensionPixelSize(item.getRightPaddingDimenRes())
                : mTitleBar.getPaddingLeft();
        // Only the right padding changes; the other three sides are read back and kept.
        mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop(), rightPadding, mTitleBar.getPaddingBottom());

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (animated) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        // replace removes whatever screen was in the content container, so only one screen is
        // shown at a time. commit schedules the swap rather than running it at once.
        transaction.replace(R.id.navigation_content, fragment).commit();
    }

    private static void setButton(FrameLayout container, View button) {
        container.removeAllViews();
        if (button != null) {
            // A view can have only one parent, and addView throws if the view is already attached,
            // so a button attached elsewhere is detached first.
            if (button.getParent() != null) {
                ((ViewGroup) button.getParent()).removeView(button);
            }
            container.addView(button);
        }
    }
}
