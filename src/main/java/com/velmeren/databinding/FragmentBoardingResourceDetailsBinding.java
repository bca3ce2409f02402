/*
 * Gives typed access to the views of the boarding resource details layout so callers skip repeated
 * id lookups. Either inflate overload builds the view tree and passes its root to bind, which
 * finds each required child by id and builds the binding only when all seven are present. A
 * missing view makes bind throw with that view's resource name. Every field is set once in the
 * private constructor.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

/**
 * ViewBinding implementation class for fragment_boarding_resource_details.xml
 */
public final class FragmentBoardingResourceDetailsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, the layout's top-level LinearLayout that holds
   * every other field's view.
   */
  @NonNull
  private final LinearLayout rootView;

  public final AppCompatButton bookButton;

  public final TextView capacityTextView;

  public final TextView dateTextView;

  public final LinearLayout occupancyContainer;

  public final TextView occupancyTextView;

  public final RecyclerView recyclerView;

  public final TextView reservationsTextView;

  private FragmentBoardingResourceDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton bookButton, @NonNull TextView capacityTextView,
      @NonNull TextView dateTextView, @NonNull LinearLayout occupancyContainer,
      @NonNull TextView occupancyTextView, @NonNull RecyclerView recyclerView,
      @NonNull TextView reservationsTextView) {
    this.rootView = rootView;
    this.bookButton = bookButton;
    this.capacityTextView = capacityTextView;
    this.dateTextView = dateTextView;
    this.occupancyContainer = occupancyContainer;
    this.occupancyTextView = occupancyTextView;
    this.recyclerView = recyclerView;
    this.reservationsTextView = reservationsTextView;
  }

  /**
   * Narrows the View type declared by ViewBinding to LinearLayout, so callers get the concrete
   * root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflated root gets no layout params from a container, and the caller must
   * add it to the hierarchy.
   */
  @NonNull
  public static FragmentBoardingResourceDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBoardingResourceDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so the inflater can build layout params for it, while attaching
    // is left to the step below.
    View root = inflater.inflate(R.layout.fragment_boarding_resource_details, parent, false);
    // Attaching here keeps the inflated layout, not the parent, as the view handed to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBoardingResourceDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // A break jumps past the successful return, so the throw below runs only when a lookup fails,
    // and it reports the first missing view in this order.
    missingId: {
      id = R.id.book_button;
      AppCompatButton bookButton = ViewBindings.findChildViewById(rootView, id);
      if (bookButton == null) {
        break missingId;
      }

      id = R.id.capacity_text_view;
      TextView capacityTextView = ViewBindings.findChildViewById(rootView, id);
      if (capacityTextView == null) {
        break missingId;
      }

      id = R.id.date_text_view;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.occupancy_container;
      LinearLayout occupancyContainer = ViewBindings.findChildViewById(rootView, id);
      if (occupancyContainer == null) {
        break missingId;
      }

      id = R.id.occupancy_text_view;
      TextView occupancyTextView = ViewBindings.findChildViewById(rootView, id);
      if (occupancyTextView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.reservations_text_view;
      TextView reservationsTextView = ViewBindings.findChildViewById(rootView, id);
      if (reservationsTextView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new FragmentBoardingResourceDetailsBinding((LinearLayout) rootView, bookButton,
          capacityTextView, dateTextView, occupancyContainer, occupancyTextView, recyclerView,
          reservationsTextView);
    }
    // Turns the failing id into its full name, in the form package:id/entry, such as the name for
    // book_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
