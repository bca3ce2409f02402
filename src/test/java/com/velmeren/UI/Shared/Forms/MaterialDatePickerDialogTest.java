/*
 * Tests MaterialDatePickerDialog and provides helpers that other dialog tests reuse: resetting its
 * static show throttle, finding the shown picker, and reading that picker's date validator. The
 * main test builds a picker with min and max days, a list of available dates and one enabled
 * weekday, checks which UTC days the validator accepts, and confirms the preset day. It then
 * checks that a show soon after another is dropped, that a context that is not an
 * AppCompatActivity shows nothing, and what the today button reports on cancel.
 */
package com.velmeren.UI.Shared.Forms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.R;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.velmeren.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/** The Material date picker dialog. */
@RunWith(RobolectricTestRunner.class)
public class MaterialDatePickerDialogTest {
    /** The throttle is static and outlives a test: start each show test past it. */
    public static void passShowThrottle() throws Exception {
        // Reflection zeroes the static sLastDialogShowTime, then the looper clock moves 2 seconds
        // ahead so the next show falls outside the throttle window.
        Field last = MaterialDatePickerDialog.class.getDeclaredField("sLastDialogShowTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The picker on screen, or null; its validator offers the days it allows. */
    public static MaterialDatePicker<?> shownPicker(FragmentManager manager) {
        // Idles first so a pending fragment transaction has been committed before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialDatePicker<?>) manager.findFragmentByTag("MaterialDatePickerDialog");
    }

    public static CalendarConstraints.DateValidator validator(MaterialDatePicker<?> picker) {
        // Reads the constraints the picker was built with from its arguments under the library's
        // key and returns their validator.
        return ((CalendarConstraints) picker.requireArguments().getParcelable("CALENDAR_CONSTRAINTS_KEY")).getDateValidator();
    }

    /**
     * Local midnight of the given month and day in the test's year; toUtcDay turns it into the UTC
     * day value the validator expects.
     */
    private static Date local(int month, int day) {
        return new GregorianCalendar(2030, month, day).getTime();
    }

    @Test
    public void opensWithLimitsReportsPickedDayAndToday() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        List<int[]> reports = new ArrayList<>();
        // Each report stores year, zero-based month as in Calendar, and day.
        MaterialDatePickerDialog.OnDateSetListener listener = (y, m, d) -> reports.add(new int[]{y, m, d});
        passShowThrottle();

        new MaterialDatePickerDialog(activity, listener, 2030, Calendar.MAY, 15)
                .setMinDate(DateFormItem.toUtcDay(local(Calendar.MAY, 1)))
                .setMaxDate(DateFormItem.toUtcDay(local(Calendar.MAY, 31)))
                .setAvailableDates(Arrays.asList(local(Calendar.APRIL, 24), local(Calendar.MAY, 15),
                        local(Calendar.MAY, 20), local(Calendar.MAY, 22), local(Calendar.JUNE, 5)))
                .setEnabledWeekDays(Arrays.asList(Calendar.WEDNESDAY))
                .show();
        MaterialDatePicker<?> picker = shownPicker(manager);
        CalendarConstraints.DateValidator validator = validator(picker);
        // Wednesdays 15 and 22 May pass; 8 May is not available, 20 May a Monday, 24 April and
        // 5 June outside the limits.
        assertTrue(validator.isValid(DateFormItem.toUtcDay(local(Calendar.MAY, 15))));
        assertTrue(validator.isValid(DateFormItem.toUtcDay(local(Calendar.MAY, 22))));
        // Each rejected day is labelled with its toString, so a failure names the day.
        for (Date day : new Date[]{local(Calendar.MAY, 8), local(Calendar.MAY, 20), local(Calendar.APRIL, 24), local(Calendar.JUNE, 5)}) {
            assertFalse(day.toString(), validator.isValid(DateFormItem.toUtcDay(day)));
        }
        // Confirming without tapping a day reports the preset day.
        picker.requireDialog().findViewById(R.id.confirm_button).performClick();
        assertArrayEquals(new int[]{2030, Calendar.MAY, 15}, reports.get(0));

        // Within a second of the last show, another is dropped.
        new MaterialDatePickerDialog(activity, listener, 2030, Calendar.MAY, 15).show();
        // A show this soon after the last one is dropped, so no picker is found.
        assertNull(shownPicker(manager));

        // A context that is no AppCompatActivity shows nothing, and does not hold back the next show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The show on a plain Activity must not record a show time, or the next show in the same
        // instant would be dropped too.
        new MaterialDatePickerDialog(Robolectric.buildActivity(Activity.class).setup().get(), listener, 2030, 0, 1).show();
        new MaterialDatePickerDialog(activity, listener, 2030, Calendar.MAY, 15).setShowTodayButton(true).show();
        // Cancelling a picker shown with the today button reports today, making it the second
        // report and the total two.
        shownPicker(manager).requireDialog().findViewById(R.id.cancel_button).performClick();
        // Today is taken in UTC because the picker's day values are UTC.
        Calendar today = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        assertArrayEquals(new int[]{today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)}, reports.get(1));
        assertEquals(2, reports.size());
    }
}
