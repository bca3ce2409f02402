/*
 * Holds typed references to every required view of the boarding feeding-schedule layout, whose
 * root is a ConstraintLayout. Callers either inflate the layout through one of the two inflate
 * methods or pass an existing root to bind, and both paths end in bind. bind looks up each of the
 * fifteen children by id in a fixed order and builds the holder only when all of them are found. A
 * missing view aborts with a NullPointerException naming the resource of the first absent id, so
 * the layout and this field list must stay in step.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

/**
 * Every public field is final and set once by the private constructor, which only bind calls.
 */
public final class FragmentBoardingFeedingScheduleBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to ConstraintLayout only after all lookups
   * succeed, so a root of another type throws ClassCastException at that point.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton addScheduleFab;

  /**
   * Each of the three meal rows, breakfast, lunch and dinner, pairs a check box with a time label.
   */
  @NonNull
  public final MaterialCheckBox breakfastCheckBox;

  @NonNull
  public final TextView breakfastTimeTextView;

  @NonNull
  public final MaterialCheckBox dinnerCheckBox;

  @NonNull
  public final TextView dinnerTimeTextView;

  @NonNull
  public final Form form;

  @NonNull
  public final MaterialCheckBox lunchCheckBox;

  @NonNull
  public final TextView lunchTimeTextView;

  @NonNull
  public final TextInputFormItem notesItem;

  /**
   * providerItem and typeItem share a type and are told apart only by their ids.
   */
  @NonNull
  public final SegmentedControlFormItem providerItem;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout standartContainer;

  @NonNull
  public final SegmentedControlFormItem typeItem;

  @NonNull
  public final NumberInputFormItem unitFormItem;

  @NonNull
  public final OptionFormItem unitTypeItem;

  /**
   * Private so that instances exist only after bind has checked every view.
   */
  private FragmentBoardingFeedingScheduleBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton addScheduleFab, @NonNull MaterialCheckBox breakfastCheckBox,
      @NonNull TextView breakfastTimeTextView, @NonNull MaterialCheckBox dinnerCheckBox,
      @NonNull TextView dinnerTimeTextView, @NonNull Form form,
      @NonNull MaterialCheckBox lunchCheckBox, @NonNull TextView lunchTimeTextView,
      @NonNull TextInputFormItem notesItem, @NonNull SegmentedControlFormItem providerItem,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout standartContainer,
      @NonNull SegmentedControlFormItem typeItem, @NonNull NumberInputFormItem unitFormItem,
      @NonNull OptionFormItem unitTypeItem) {
    this.rootView = rootView;
    this.addScheduleFab = addScheduleFab;
    this.breakfastCheckBox = breakfastCheckBox;
    this.breakfastTimeTextView = breakfastTimeTextView;
    this.dinnerCheckBox = dinnerCheckBox;
    this.dinnerTimeTextView = dinnerTimeTextView;
    this.form = form;
    this.lunchCheckBox = lunchCheckBox;
    this.lunchTimeTextView = lunchTimeTextView;
    this.notesItem = notesItem;
    this.providerItem = providerItem;
    this.recyclerView = recyclerView;
    this.standartContainer = standartContainer;
    this.typeItem = typeItem;
    this.unitFormItem = unitFormItem;
    this.unitTypeItem = unitTypeItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBoardingFeedingScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBoardingFeedingScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the root itself and not the parent. When
    // attachToParent is true, addView attaches it instead, and this requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_boarding_feeding_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBoardingFeedingScheduleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.add_schedule_fab;
      FloatingActionButton addScheduleFab = ViewBindings.findChildViewById(rootView, id);
      if (addScheduleFab == null) {
        break missingId;
      }

      id = R.id.breakfast_check_box;
      MaterialCheckBox breakfastCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (breakfastCheckBox == null) {
        break missingId;
      }

      id = R.id.breakfast_time_text_view;
      TextView breakfastTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (breakfastTimeTextView == null) {
        break missingId;
      }

      id = R.id.dinner_check_box;
      MaterialCheckBox dinnerCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (dinnerCheckBox == null) {
        break missingId;
      }

      id = R.id.dinner_time_text_view;
      TextView dinnerTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (dinnerTimeTextView == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.lunch_check_box;
      MaterialCheckBox lunchCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (lunchCheckBox == null) {
        break missingId;
      }

      id = R.id.lunch_time_text_view;
      TextView lunchTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (lunchTimeTextView == null) {
        break missingId;
      }

      id = R.id.notes_item;
      TextInputFormItem notesItem = ViewBindings.findChildViewById(rootView, id);
      if (notesItem == null) {
        break missingId;
      }

      id = R.id.provider_item;
      SegmentedControlFormItem providerItem = ViewBindings.findChildViewById(rootView, id);
      if (providerItem == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.standart_container;
      LinearLayout standartContainer = ViewBindings.findChildViewById(rootView, id);
      if (standartContainer == null) {
        break missingId;
      }

      id = R.id.type_item;
      SegmentedControlFormItem typeItem = ViewBindings.findChildViewById(rootView, id);
      if (typeItem == null) {
        break missingId;
      }

      id = R.id.unit_form_item;
      NumberInputFormItem unitFormItem = ViewBindings.findChildViewById(rootView, id);
      if (unitFormItem == null) {
        break missingId;
      }

      id = R.id.unit_type_item;
      OptionFormItem unitTypeItem = ViewBindings.findChildViewById(rootView, id);
      if (unitTypeItem == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned a view.
      return new FragmentBoardingFeedingScheduleBinding((ConstraintLayout) rootView,
          addScheduleFab, breakfastCheckBox, breakfastTimeTextView, dinnerCheckBox,
          dinnerTimeTextView, form, lunchCheckBox, lunchTimeTextView, notesItem, providerItem,
          recyclerView, standartContainer, typeItem, unitFormItem, unitTypeItem);
    }
    // id still holds the value assigned just before the failed lookup, and getResourceName turns
    // it into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
