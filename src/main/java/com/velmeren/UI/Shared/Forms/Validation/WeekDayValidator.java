/*
 * A date validator for the Material date picker that allows a day only when its week day, read in
 * UTC, is in the enabled list; an empty list allows no day. It is Parcelable so the picker's
 * constraints can be saved and restored, writing the week days as an int array and rebuilding the
 * list from it.
 */
package com.velmeren.UI.Shared.Forms.Validation;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.material.datepicker.CalendarConstraints;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Lets the date picker offer only the enabled week days (Calendar.SUNDAY to Calendar.SATURDAY).
 */
public class WeekDayValidator implements CalendarConstraints.DateValidator {
    private final List<Integer> mEnabledWeekDays;

    public WeekDayValidator(List<Integer> enabledWeekDays) {
        // Copied so that later changes to the caller's list do not change which days are allowed.
        mEnabledWeekDays = new ArrayList<>(enabledWeekDays);
    }

    @Override
    public boolean isValid(long date) {
        // The picker's days are UTC midnights.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Reading in UTC keeps a UTC midnight on its own day; in a zone behind UTC it would fall
        // on the previous week day.
        calendar.setTimeInMillis(date);
        return mEnabledWeekDays.contains(calendar.get(Calendar.DAY_OF_WEEK));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        int[] days = new int[mEnabledWeekDays.size()];
        for (int i = 0; i < days.length; i++) {
            days[i] = mEnabledWeekDays.get(i);
        }
        dest.writeIntArray(days);
    }

    public static final Parcelable.Creator<WeekDayValidator> CREATOR = new Parcelable.Creator<WeekDayValidator>() {
        @Override
        public WeekDayValidator createFromParcel(Parcel source) {
            List<Integer> days = new ArrayList<>();
            for (int day : source.createIntArray()) {
                days.add(day);
            }
            return new WeekDayValidator(days);
        }

        @Override
        public WeekDayValidator[] newArray(int size) {
            return new WeekDayValidator[size];
        }
    };
}
