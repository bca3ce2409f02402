package com.velmeren.isskit.Helpers;

import android.app.Activity;
import android.app.Fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

public class FragmentManagerUtils {
    /**
     * Returns support fragment manager if the fragment's activity is an AppCompatActivity. Otherwise returns null.
     * @param fragment  A Fragment that belongs to AppCompatActivity
     * @return  Support fragment manager. Returns null if the fragment does not belong to AppCompatActivity
     */
    @Nullable
    public static FragmentManager getSupportFragmentManager(@NonNull Fragment fragment) {
        // The parameter is a framework Fragment, so the androidx manager can only come from its
        // host activity.
        Activity activity = fragment.getActivity();
        // A detached fragment has a null activity, which fails instanceof, so it also gets the
        // warning and null.
        if (activity instanceof AppCompatActivity) {
            return ((AppCompatActivity) activity).getSupportFragmentManager();
        }

        LogManager.log("Warning: Tried to get SupportFragmentManager from a non-AppCompat Activity for fragment: " + fragment);

        return null;
    }
}
