/*
 * Inflates four view bindings in a MainActivity context and checks that each field holds the view
 * with the expected id or parent. It then checks that bind, run on a tree that lacks a required
 * view, throws a NullPointerException naming that view's resource.
 */
package com.velmeren.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.MainActivity;
import com.velmeren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The view bindings that are built. */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    @Test
    public void inflateFindsViewsAndBindNamesTheMissingOne() {
        LayoutInflater inflater = LayoutInflater.from(Robolectric.buildActivity(MainActivity.class).setup().get());

        FragmentCancelMembershipDialogBinding cancel = FragmentCancelMembershipDialogBinding.inflate(inflater);
        // The cancel form's root view is itself the form field.
        assertSame(cancel.getRoot(), cancel.form);
        assertEquals(R.id.cancellation_date_item, cancel.cancellationDateItem.getId());
        assertEquals(R.id.reason_form_item, cancel.reasonFormItem.getId());
        assertEquals(R.id.save_button, cancel.saveButton.getId());
        assertEquals(R.id.close_button, cancel.closeButton.getId());

        FragmentBoardingMedicalScheduleBinding medical = FragmentBoardingMedicalScheduleBinding.inflate(inflater);
        assertEquals(R.id.form, medical.form.getId());
        // notesItem sits directly inside the form.
        assertSame(medical.form, medical.notesItem.getParent());
        assertEquals(R.id.recycler_view, medical.recyclerView.getId());
        assertEquals(R.id.add_schedule_fab, medical.addScheduleFab.getId());

        FragmentBoardingResourceDetailsBinding details = FragmentBoardingResourceDetailsBinding.inflate(inflater);
        // capacityTextView is a direct child of occupancyContainer, and familyBookingContainer is
        // a direct child of the root.
        assertSame(details.occupancyContainer, details.capacityTextView.getParent());

        FragmentFamilyBookDialogBinding family = FragmentFamilyBookDialogBinding.inflate(inflater);
        assertSame(family.getRoot(), family.familyBookingContainer.getParent());

        // Without its reason item, the cancel form cannot be bound, and the error names the item.
        ViewGroup root = cancel.getRoot();
        // Only the reason item is removed, so bind fails on that view alone; the message uses the
        // full package:id/name form of its id.
        root.removeView(cancel.reasonFormItem);
        try {
            FragmentCancelMembershipDialogBinding.bind(root);
            fail();
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: com.velmeren:id/reason_form_item", e.getMessage());
        }
    }
}
