/*
 * Holds typed references to the views of the fragment_boarding_master_list layout, so callers can
 * use them without their own lookups. inflate builds the layout and hands its root to bind. bind
 * looks up each of the twenty required children by id in a fixed order and passes them all to the
 * private constructor. Any absent child stops the lookups at once and ends in a
 * NullPointerException naming that id, so a returned binding never holds a null field. The root
 * must be a ConstraintLayout, since bind casts it.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.OptionFormItem;

public final class FragmentBoardingMasterListBinding implements ViewBinding {
  /**
   * The inflated layout root itself, kept private and exposed through getRoot; it is not one of
   * the looked-up children.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is final and set once by the constructor, each pointing at the child bind
   * found for the matching id.
   */
  @NonNull
  public final MaterialGlyphButton apptsApprovalRequiredButton;

  @NonNull
  public final TextView apptsApprovalRequiredTextView;

  @NonNull
  public final FrameLayout checkedOutContainer;

  @NonNull
  public final MaterialGlyphView compactView;

  @NonNull
  public final TextView emptyTextView;

  @NonNull
  public final MaterialGlyphView extendView;

  @NonNull
  public final ConstraintLayout headerContainer;

  @NonNull
  public final TextView headerTextView;

  @NonNull
  public final FrameLayout inServiceContainer;

  @NonNull
  public final FrameLayout lateCheckOutContainer;

  /**
   * Typed as a plain View, so whatever view class carries late_check_out_divider satisfies bind.
   */
  @NonNull
  public final View lateCheckOutDivider;

  @NonNull
  public final FrameLayout notCheckInContainer;

  @NonNull
  public final ChipGroup petTypeFilterGroup;

  @NonNull
  public final FontAwesomeGlyphView petTypeFilterIcon;

  @NonNull
  public final TextView petTypeFilterItem;

  @NonNull
  public final MaterialGlyphButton scannerButton;

  @NonNull
  public final ClearableEditText searchEditText;

  @NonNull
  public final MaterialGlyphButton settingsButton;

  @NonNull
  public final AppCompatButton summaryButton;

  @NonNull
  public final OptionFormItem typeOptionItem;

  /**
   * Private, so that bind, which first checks every child, is the only way to build a binding; the
   * constructor only stores the references.
   */
  private FragmentBoardingMasterListBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialGlyphButton apptsApprovalRequiredButton,
      @NonNull TextView apptsApprovalRequiredTextView,
      @NonNull FrameLayout checkedOutContainer, @NonNull MaterialGlyphView compactView,
      @NonNull TextView emptyTextView, @NonNull MaterialGlyphView extendView,
      @NonNull ConstraintLayout headerContainer, @NonNull TextView headerTextView,
      @NonNull FrameLayout inServiceContainer, @NonNull FrameLayout lateCheckOutContainer,
      @NonNull View lateCheckOutDivider, @NonNull FrameLayout notCheckInContainer,
      @NonNull ChipGroup petTypeFilterGroup, @NonNull FontAwesomeGlyphView petTypeFilterIcon,
      @NonNull TextView petTypeFilterItem, @NonNull MaterialGlyphButton scannerButton,
      @NonNull ClearableEditText searchEditText, @NonNull MaterialGlyphButton settingsButton,
      @NonNull AppCompatButton summaryButton, @NonNull OptionFormItem typeOptionItem) {
    this.rootView = rootView;
    this.apptsApprovalRequiredButton = apptsApprovalRequiredButton;
    this.apptsApprovalRequiredTextView = apptsApprovalRequiredTextView;
    this.checkedOutContainer = checkedOutContainer;
    this.compactView = compactView;
    this.emptyTextView = emptyTextView;
    this.extendView = extendView;
    this.headerContainer = headerContainer;
    this.headerTextView = headerTextView;
    this.inServiceContainer = inServiceContainer;
    this.lateCheckOutContainer = lateCheckOutContainer;
    this.lateCheckOutDivider = lateCheckOutDivider;
    this.notCheckInContainer = notCheckInContainer;
    this.petTypeFilterGroup = petTypeFilterGroup;
    this.petTypeFilterIcon = petTypeFilterIcon;
    this.petTypeFilterItem = petTypeFilterItem;
    this.scannerButton = scannerButton;
    this.searchEditText = searchEditText;
    this.settingsButton = settingsButton;
    this.summaryButton = summaryButton;
    this.typeOptionItem = typeOptionItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that was passed to bind, the ConstraintLayout containing all the other
    // fields.
    return rootView;
  }

  @NonNull
  public static FragmentBoardingMasterListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container and stays unattached,
    // so the caller must add getRoot() to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBoardingMasterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false and attaches by hand, because with true LayoutInflater would
    // return the parent instead of the new root and bind would search the wrong view. Passing
    // parent still lets the root's layout parameters be built for it.
    View root = inflater.inflate(R.layout.fragment_boarding_master_list, parent, false);
    // Passing true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBoardingMasterListBinding bind(@NonNull View rootView) {
    // Every lookup records its id first, so a missing view can be reported by name
    int id;
    // Each failed lookup breaks out of this labelled block to the throw below; only when every
    // child is found does the return inside it run.
    missingId: {
      id = R.id.appts_approval_required_button;
      // findChildViewById searches the descendants of rootView, not rootView itself, and its
      // generic result is cast to the variable's declared type, so a view of another class under
      // this id fails with ClassCastException.
      MaterialGlyphButton apptsApprovalRequiredButton = ViewBindings.findChildViewById(rootView, id);
      if (apptsApprovalRequiredButton == null) {
        break missingId;
      }

      id = R.id.appts_approval_required_text_view;
      TextView apptsApprovalRequiredTextView = ViewBindings.findChildViewById(rootView, id);
      if (apptsApprovalRequiredTextView == null) {
        break missingId;
      }

      id = R.id.checked_out_container;
      FrameLayout checkedOutContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkedOutContainer == null) {
        break missingId;
      }

      id = R.id.compact_view;
      MaterialGlyphView compactView = ViewBindings.findChildViewById(rootView, id);
      if (compactView == null) {
        break missingId;
      }

      id = R.id.empty_text_view;
      TextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextView == null) {
        break missingId;
      }

      id = R.id.extend_view;
      MaterialGlyphView extendView = ViewBindings.findChildViewById(rootView, id);
      if (extendView == null) {
        break missingId;
      }

      id = R.id.header_container;
      // Lookups run in this fixed order and stop at the first gap: if header_container were
      // absent, the six views above would already have been found, id would still hold
      // header_container's id, and that is the name reported.
      ConstraintLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.header_text_view;
      TextView headerTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.in_service_container;
      FrameLayout inServiceContainer = ViewBindings.findChildViewById(rootView, id);
      if (inServiceContainer == null) {
        break missingId;
      }

      id = R.id.late_check_out_container;
      FrameLayout lateCheckOutContainer = ViewBindings.findChildViewById(rootView, id);
      if (lateCheckOutContainer == null) {
        break missingId;
      }

      id = R.id.late_check_out_divider;
      View lateCheckOutDivider = ViewBindings.findChildViewById(rootView, id);
      if (lateCheckOutDivider == null) {
        break missingId;
      }

      id = R.id.not_check_in_container;
      FrameLayout notCheckInContainer = ViewBindings.findChildViewById(rootView, id);
      if (notCheckInContainer == null) {
        break missingId;
      }

      id = R.id.pet_type_filter_group;
      ChipGroup petTypeFilterGroup = ViewBindings.findChildViewById(rootView, id);
      if (petTypeFilterGroup == null) {
        break missingId;
      }

      id = R.id.pet_type_filter_icon;
      FontAwesomeGlyphView petTypeFilterIcon = ViewBindings.findChildViewById(rootView, id);
      if (petTypeFilterIcon == null) {
        break missingId;
      }

      id = R.id.pet_type_filter_item;
      TextView petTypeFilterItem = ViewBindings.findChildViewById(rootView, id);
      if (petTypeFilterItem == null) {
        break missingId;
      }

      id = R.id.scanner_button;
      MaterialGlyphButton scannerButton = ViewBindings.findChildViewById(rootView, id);
      if (scannerButton == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      ClearableEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.settings_button;
      MaterialGlyphButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.summary_button;
      AppCompatButton summaryButton = ViewBindings.findChildViewById(rootView, id);
      if (summaryButton == null) {
        break missingId;
      }

      id = R.id.type_option_item;
      OptionFormItem typeOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (typeOptionItem == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type fails here with
      // ClassCastException rather than with the missing-view message.
      return new FragmentBoardingMasterListBinding((ConstraintLayout) rootView,
          apptsApprovalRequiredButton, apptsApprovalRequiredTextView, checkedOutContainer,
          compactView, emptyTextView, extendView, headerContainer, headerTextView,
          inServiceContainer, lateCheckOutContainer, lateCheckOutDivider, notCheckInContainer,
          petTypeFilterGroup, petTypeFilterIcon, petTypeFilterItem, scannerButton, searchEditText,
          settingsButton, summaryButton, typeOptionItem);
    }
    // getResourceName gives the "package:type/entry" form, for example
    // "com.velmeren:id/scanner_button".
    String missingId = rootView.getResources().getResourceName(id);
    // The message names only the first missing view; views later in the order are not checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
