/*
 * Wraps the Material date picker in a builder-style dialog that reports the chosen day to a
 * listener as year, zero-based month and day of month. Callers set optional limits (available
 * dates, min/max, enabled weekdays), a title, a theme and a "today" button, then call show().
 * show() reads those fields at that moment, checks the fragment manager, throttles repeated opens,
 * turns the limits into calendar constraints, and routes both buttons into notifyDateSet. All
 * calendars use UTC, matching the millisecond selection the picker works with.
 */
package com.velmeren.UI.Shared.Forms;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.CompositeDateValidator;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Validation.WeekDayValidator;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MaterialDatePickerDialog {
    public interface OnDateSetListener {
        void onDateSet(int year, int month, int dayOfMonth);
    }

    private final Context mContext;
    private FragmentManager mFragmentManager;
    /**
     * Holds the initial selection; because the constructor clears it before setting the date,
     * getTimeInMillis is that day's midnight in UTC.
     */
    private final Calendar mCalendar;
    private final OnDateSetListener mListener;

    private Integer mThemeResId;
    private List<Date> mAvailableDates;
    private List<Integer> mEnabledWeekDays;
    private String mTitle;
    private Long mMinDate = null;
    private Long mMaxDate = null;
    private boolean mShowTodayButton = false;

    /**
     * Static, so the one-second throttle in show() applies across every instance, not per dialog.
     */
    private static long sLastDialogShowTime = 0;

    public MaterialDatePickerDialog(FragmentManager fragmentManager, Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        mFragmentManager = fragmentManager;
        mContext = context;
        mListener = listener;
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        mCalendar.clear();
        mCalendar.set(year, month, dayOfMonth);
    }

    /**
     * When the context is not an AppCompatActivity the fragment manager is null, and show() then
     * only logs and returns.
     */
    public MaterialDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        this(findFragmentManager(context), context, listener, year, month, dayOfMonth);
    }

    @NonNull
    public MaterialDatePickerDialog setAvailableDates(List<Date> availableDates) {
        this.mAvailableDates = availableDates;
        return this;
    }

    @NonNull
    public MaterialDatePickerDialog setEnabledWeekDays(List<Integer> enabledWeekDays) {
        this.mEnabledWeekDays = enabledWeekDays;
        return this;
    }

    @NonNull
    public MaterialDatePickerDialog setMinDate(long minDate) {
        this.mMinDate = minDate;
        return this;
    }

    @NonNull
    public MaterialDatePickerDialog setMaxDate(long maxDate) {
        this.mMaxDate = maxDate;
        return this;
    }

    @NonNull
    public MaterialDatePickerDialog setShowTodayButton(boolean showTodayButton) {
        this.mShowTodayButton = showTodayButton;
        return this;
    }

    @NonNull
    public MaterialDatePickerDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot be chained.
     */
    public void setThemeResId(Integer themeResId) {
        this.mThemeResId = themeResId;
    }

    public void show() {
        // A dialog fragment shown after its host's state is saved makes the fragment transaction
        // throw, so the dialog is skipped instead.
        if (mFragmentManager == null || mFragmentManager.isDestroyed() || mFragmentManager.isStateSaved()) {
            LogManager.log("MaterialDatePickerDialog: FragmentManager is null or inactive. Cannot show dialog.");
            return;
        }

        long currentTime = SystemClock.elapsedRealtime();
        // Example: shown at 5000 ms, a call at 5600 ms is dropped (600 < 1000) and one at 6000 ms
        // goes through; the stamp moves only when a show is allowed.
        if (currentTime - sLastDialogShowTime < 1000) {
            LogManager.log("MaterialDatePickerDialog: Suppressed double click via static throttle.");
            return;
        }
        sLastDialogShowTime = currentTime;

        CalendarConstraints.Builder constraintsBuilder = getConstraintsBuilder();

        MaterialDatePicker.Builder<Long> materialDatePickerBuilder = MaterialDatePicker.Builder.datePicker()
                .setTitleText(mTitle)
                .setSelection(mCalendar.getTimeInMillis())
                .setCalendarConstraints(constraintsBuilder.build());

        // The negative button is relabelled so it serves as the "today" shortcut wired up below.
        if (mShowTodayButton) {
            materialDatePickerBuilder.setNegativeButtonText(mContext.getString(R.string.booking_today));
        }

        if (mThemeResId != null) {
            materialDatePickerBuilder.setTheme(mThemeResId);
        }

        MaterialDatePicker<Long> dialog = materialDatePickerBuilder.build();

        dialog.addOnPositiveButtonClickListener(selection -> {
            // The selection is a UTC-midnight millisecond value, so reading its fields in UTC
            // yields the picked day without a time-zone shift.
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTimeInMillis(selection);
            notifyDateSet(c);
        });

        if (mShowTodayButton) {
            // Reports the current date as seen in UTC at the moment of the click.
            dialog.addOnNegativeButtonClickListener(v -> notifyDateSet(Calendar.getInstance(TimeZone.getTimeZone("UTC"))));
        }

        dialog.show(mFragmentManager, "MaterialDatePickerDialog");
    }

    /**
     * Combines validators with allOf, so a day is selectable only if it passes each one; the
     * available dates set the visible range only where no explicit min or max was given.
     */
    private CalendarConstraints.Builder getConstraintsBuilder() {
        CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder();

        List<CalendarConstraints.DateValidator> dateValidators = new ArrayList<>();

        if (mAvailableDates != null && !mAvailableDates.isEmpty()) {
            dateValidators.add(new DateFormItem.AvailableDatesValidator(mAvailableDates));
            if (mMinDate == null) {
                // Date's natural order makes the earliest available date the start of the visible
                // months.
                long minAvailableDate = Collections.min(mAvailableDates).getTime();
                constraintsBuilder.setStart(minAvailableDate);
            }
            if (mMaxDate == null) {
                long maxAvailableDate = Collections.max(mAvailableDates).getTime();
                constraintsBuilder.setEnd(maxAvailableDate);
            }
        }

        if (mMinDate != null) {
            // Both point validators include their boundary day, so the min and max days themselves
            // stay selectable.
            dateValidators.add(DateValidatorPointForward.from(mMinDate));
            constraintsBuilder.setStart(mMinDate);
        }

        if (mMaxDate != null) {
            dateValidators.add(DateValidatorPointBackward.before(mMaxDate));
            constraintsBuilder.setEnd(mMaxDate);
        }

        if (mEnabledWeekDays != null && !mEnabledWeekDays.isEmpty()) {
            dateValidators.add(new WeekDayValidator(mEnabledWeekDays));
        }

        // With no validators the library's default applies and every day in range is selectable.
        if (!dateValidators.isEmpty()) {
            constraintsBuilder.setValidator(CompositeDateValidator.allOf(dateValidators));
        }

        return constraintsBuilder;
    }

    @Nullable
    private static FragmentManager findFragmentManager(Context context) {
        // Only a direct AppCompatActivity yields a manager; any other context, including a wrapped
        // activity, gives null.
        if (context instanceof AppCompatActivity) {
            return ((AppCompatActivity) context).getSupportFragmentManager();
        }
        return null;
    }

    /**
     * The month passed on is Calendar's zero-based value, the same convention the constructor
     * takes.
     */
    private void notifyDateSet(Calendar calendar) {
        mListener.onDateSet(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
