/*
 * A form item holding a date, shown in the locale's medium date format. Tapping the text opens a
 * date picker dialog on the current value's day, or today's when there is no value, and the chosen
 * day replaces the value's date while its time of day stays. The picker counts days as UTC
 * midnights, so toUtcDay turns local days into that form for the minimum date and for
 * AvailableDatesValidator's allowed days.
 */
package com.velmeren.UI.Shared.Forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.datepicker.CalendarConstraints;
import com.velmeren.isskit.Helpers.DateUtil;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * A form item holding a date. A tap opens the Material date picker (through the fragment manager
 * set here) with the minimum date, and the picked day becomes the value, keeping its time of day.
 */
public class DateFormItem extends FormItem {
    /**
     * Milliseconds in a UTC day; UTC has no daylight saving, so every picker day is exactly this
     * long.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final TextView mValueTextView;
    private Date mValue;
    /**
     * Boxed so that null means no minimum was set.
     */
    private Long mMinDate;
    private FragmentManager mFragmentManager;

    public DateFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mValueTextView = new TextView(context);
        mValueTextView.setOnClickListener(v -> showDatePicker());
        setValueView(mValueTextView);
    }

    @Override
    public Date getValue() {
        return mValue;
    }

    public void setValue(Date value) {
        mValue = value;
        mValueTextView.setText(value == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(value));
    }

    public void setMinDate(long minDate) {
        mMinDate = minDate;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    private void showDatePicker() {
        // The calendar carries the current value's time of day, so setting only year, month and
        // day in the callback keeps hours and minutes; with no value, the current moment's time is
        // kept.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mValue != null ? mValue : DateUtil.now());
        MaterialDatePickerDialog dialog = new MaterialDatePickerDialog(mFragmentManager, getContext(),
                (year, month, dayOfMonth) -> {
                    calendar.set(year, month, dayOfMonth);
                    setValue(calendar.getTime());
                },
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (mMinDate != null) {
            // The picker works in UTC midnights: the minimum's local day is the first one offered.
            dialog.setMinDate(toUtcDay(new Date(mMinDate)));
        }
        dialog.setTitle(getTitle());
        dialog.show();
    }

    /** UTC midnight of the local calendar day of the date, the picker's form of that day. */
    static long toUtcDay(Date date) {
        Calendar local = Calendar.getInstance();
        local.setTime(date);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes every field, so the result is exactly midnight UTC. Example: in a zone
        // ahead of UTC, a local time just after midnight still falls on the previous UTC day, but
        // the local date is copied, so the result is the UTC midnight of the local day.
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }

    /**
     * Lets the picker offer only the local calendar days of the given dates.
     */
    public static class AvailableDatesValidator implements CalendarConstraints.DateValidator {
        /**
         * UTC midnights of the allowed days; a set, so duplicate dates count once.
         */
        private final Set<Long> mDays = new HashSet<>();

        public AvailableDatesValidator(List<Date> availableDates) {
            for (Date date : availableDates) {
                mDays.add(toUtcDay(date));
            }
        }

        /**
         * Used when unparceling: the longs are already UTC midnights, so they are stored without
         * conversion.
         */
        private AvailableDatesValidator(long[] days) {
            for (long day : days) {
                mDays.add(day);
            }
        }

        @Override
        public boolean isValid(long date) {
            // floorMod rounds down to the UTC midnight even for times before the epoch, where %
            // would leave a negative remainder; for example, a date one hour past a midnight d
            // yields d.
            return mDays.contains(date - Math.floorMod(date, DAY_MS));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            // Written as a long array in the set's own order, which does not matter since it is
            // read back into a set.
            long[] days = new long[mDays.size()];
            int i = 0;
            for (Long day : mDays) {
                days[i++] = day;
            }
            dest.writeLongArray(days);
        }

        public static final Parcelable.Creator<AvailableDatesValidator> CREATOR = new Parcelable.Creator<AvailableDatesValidator>() {
            @Override
            public AvailableDatesValidator createFromParcel(Parcel source) {
                return new AvailableDatesValidator(source.createLongArray());
            }

            @Override
            public AvailableDatesValidator[] newArray(int size) {
                return new AvailableDatesValidator[size];
            }
        };
    }
}
