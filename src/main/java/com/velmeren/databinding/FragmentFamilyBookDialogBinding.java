/*
 * Binds the family booking dialog layout, a LinearLayout root whose only required child is a
 * FrameLayout container. The inflate methods end in bind. bind returns the holder when the
 * container is found and otherwise throws a NullPointerException naming its resource id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentFamilyBookDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout familyBookingContainer;

  private FragmentFamilyBookDialogBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout familyBookingContainer) {
    this.rootView = rootView;
    this.familyBookingContainer = familyBookingContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFamilyBookDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFamilyBookDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached. addView attaches it only when attachToParent is true, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_family_book_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFamilyBookDialogBinding bind(@NonNull View rootView) {
    // With a single lookup, any failure names family_booking_container. The root must be a
    // LinearLayout, or the cast fails.
    int id;
    missingId: {
      id = R.id.family_booking_container;
      FrameLayout familyBookingContainer = ViewBindings.findChildViewById(rootView, id);
      if (familyBookingContainer == null) {
        break missingId;
      }

      return new FragmentFamilyBookDialogBinding((LinearLayout) rootView, familyBookingContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
