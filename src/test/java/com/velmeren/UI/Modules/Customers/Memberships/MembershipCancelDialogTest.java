/*
 * Shows MembershipCancelDialog on MainActivity with refund set and a listener that records each
 * (date, reason, withRefund) report, then checks the default save, the required reason, the date
 * picker's lower limit and closing. A fresh dialog is shown for each case, since a successful save
 * removes the dialog. Clicks idle the main looper afterwards so fragment removal and posted work
 * finish before the checks.
 */
package com.velmeren.UI.Modules.Customers.Memberships;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.datepicker.CalendarConstraints;
import com.velmeren.MainActivity;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.MaterialDatePickerDialogTest;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The cancel-membership dialog. */
@RunWith(RobolectricTestRunner.class)
public class MembershipCancelDialogTest {
    private final List<Object[]> mReports = new ArrayList<>();
    private MainActivity mActivity;

    /**
     * Each call makes a new dialog, but all of them append to the shared mReports, so report
     * counts accumulate across shows.
     */
    private MembershipCancelDialog show() {
        MembershipCancelDialog dialog = new MembershipCancelDialog();
        dialog.setWithRefund(true);
        dialog.setListener((date, reason, withRefund) -> mReports.add(new Object[]{date, reason, withRefund}));
        dialog.show(mActivity.getFragmentManager(), "cancel");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void click(MembershipCancelDialog dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the UTC midnight of the local calendar day shifted by daysAdded, the form the
     * Material validator checks; with -1 on the first of a month, Calendar.set rolls back to the
     * previous month's last day.
     */
    private static long utcDay(Calendar local, int daysAdded) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH) + daysAdded);
        return utc.getTimeInMillis();
    }

    @Test
    public void savesValidatedReasonAndDateThenCloses() throws Exception {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MembershipCancelDialog dialog = show();
        View view = dialog.getView();
        assertEquals("Cancel membership", ((TextView) view.findViewById(R.id.title_text_view)).getText().toString());
        DateFormItem dateItem = view.findViewById(R.id.cancellation_date_item);
        Calendar date = Calendar.getInstance();
        date.setTime(dateItem.getValue());
        Calendar today = Calendar.getInstance();
        // The default cancellation date is today, compared by day of year.
        assertEquals(today.get(Calendar.DAY_OF_YEAR), date.get(Calendar.DAY_OF_YEAR));

        // Saving untouched reports the default date, the default reason text and the refund flag
        // set in show, then removes the dialog.
        click(dialog, R.id.save_button);
        assertEquals(1, mReports.size());
        assertEquals(dateItem.getValue(), mReports.get(0)[0]);
        assertEquals("Stopped by employee", mReports.get(0)[1]);
        assertEquals(true, mReports.get(0)[2]);
        assertFalse(dialog.isAdded());

        // An empty reason is refused: nothing is reported and the dialog stays.
        dialog = show();
        TextInputFormItem reasonItem = dialog.getView().findViewById(R.id.reason_form_item);
        reasonItem.setValue("  ");
        click(dialog, R.id.save_button);
        // The count stays at 1, so the blank reason produced no report.
        assertEquals(1, mReports.size());
        assertTrue(dialog.getDialog().isShowing());
        // Child 2 of the form item is its error text view.
        TextView error = (TextView) reasonItem.getChildAt(2);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("This field is required", error.getText().toString());

        // The date opens the Material picker, which offers today and no day before.
        MaterialDatePickerDialogTest.passShowThrottle();
        ((ViewGroup) dialog.getView().findViewById(R.id.cancellation_date_item)).getChildAt(1).performClick();
        // After the throttle reset, the click on child 1 of the date item opens the picker in the
        // support fragment manager, and its validator is read from the picker's arguments.
        CalendarConstraints.DateValidator validator = MaterialDatePickerDialogTest.validator(
                MaterialDatePickerDialogTest.shownPicker(mActivity.getSupportFragmentManager()));
        // Today passes and yesterday fails, so the earliest allowed day is today's UTC day.
        assertTrue(validator.isValid(utcDay(today, 0)));
        assertFalse(validator.isValid(utcDay(today, -1)));

        // Closing removes the dialog without reporting anything.
        click(dialog, R.id.close_button);
        assertFalse(dialog.isAdded());
    }
}
