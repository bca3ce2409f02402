/*
 * Holds typed references to the four required views of the boarding medical-schedule layout: an
 * add button, a form, a notes item and a list under a ConstraintLayout root. Both inflate methods
 * lead into bind. bind checks each id in order and either builds the holder or throws a
 * NullPointerException naming the first missing id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

/**
 * Fields are final and filled only through bind, so a holder never carries a null view.
 */
public final class FragmentBoardingMedicalScheduleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton addScheduleFab;

  @NonNull
  public final Form form;

  @NonNull
  public final TextInputFormItem notesItem;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentBoardingMedicalScheduleBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton addScheduleFab, @NonNull Form form,
      @NonNull TextInputFormItem notesItem, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.addScheduleFab = addScheduleFab;
    this.form = form;
    this.notesItem = notesItem;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBoardingMedicalScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBoardingMedicalScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the result is the inflated root. Attaching, when asked, happens
    // through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_boarding_medical_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBoardingMedicalScheduleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.add_schedule_fab;
      FloatingActionButton addScheduleFab = ViewBindings.findChildViewById(rootView, id);
      if (addScheduleFab == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.notes_item;
      TextInputFormItem notesItem = ViewBindings.findChildViewById(rootView, id);
      if (notesItem == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentBoardingMedicalScheduleBinding((ConstraintLayout) rootView,
          addScheduleFab, form, notesItem, recyclerView);
    }
    // Resolves the id of the failed lookup to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
