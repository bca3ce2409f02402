/*
 * Binds the cancel-membership dialog layout, whose root view is itself a Form containing a date
 * item, a reason text item and close and save buttons. bind looks up those four children by id in
 * order. A NullPointerException naming the first missing id is thrown if any is absent. The root
 * view is reused for the form field.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class FragmentCancelMembershipDialogBinding implements ViewBinding {
  @NonNull
  private final Form rootView;

  @NonNull
  public final DateFormItem cancellationDateItem;

  @NonNull
  public final AppCompatButton closeButton;

  /**
   * Same object as rootView, because the layout's root is the form.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final TextInputFormItem reasonFormItem;

  @NonNull
  public final AppCompatButton saveButton;

  private FragmentCancelMembershipDialogBinding(@NonNull Form rootView,
      @NonNull DateFormItem cancellationDateItem, @NonNull AppCompatButton closeButton,
      @NonNull Form form, @NonNull TextInputFormItem reasonFormItem,
      @NonNull AppCompatButton saveButton) {
    this.rootView = rootView;
    this.cancellationDateItem = cancellationDateItem;
    this.closeButton = closeButton;
    this.form = form;
    this.reasonFormItem = reasonFormItem;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCancelMembershipDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCancelMembershipDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, and added to parent only when attachToParent is true, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_cancel_membership_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCancelMembershipDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cancellation_date_item;
      DateFormItem cancellationDateItem = ViewBindings.findChildViewById(rootView, id);
      if (cancellationDateItem == null) {
        break missingId;
      }

      id = R.id.close_button;
      AppCompatButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Taken from the root instead of looked up by id, so there is no missing-id check here. The
      // cast throws ClassCastException if the root is not a Form.
      Form form = (Form) rootView;

      id = R.id.reason_form_item;
      TextInputFormItem reasonFormItem = ViewBindings.findChildViewById(rootView, id);
      if (reasonFormItem == null) {
        break missingId;
      }

      id = R.id.save_button;
      AppCompatButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      return new FragmentCancelMembershipDialogBinding((Form) rootView, cancellationDateItem,
          closeButton, form, reasonFormItem, saveButton);
    }
    // id holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
