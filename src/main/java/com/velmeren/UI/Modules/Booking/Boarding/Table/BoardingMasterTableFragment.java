/*
 * Holds the data of one table cell: a date, an optional resource and its boardings. From these it
 * derives a reservation count, a "booked/capacity" label and a status, and each status carries a
 * colour resource.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Table;

import androidx.annotation.ColorRes;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.R;

import java.util.Date;
import java.util.List;

/**
 * The boarding table: resources by dates. Only its cell info is kept here.
 */
public class BoardingMasterTableFragment {

    /**
     * One cell of the table: a resource (null for daycare) on one date, with its boardings.
     */
    public static class ResourcesInfo {
        public final Date date;
        public final DBBookingResources resource;
        public final List<DBBooking> boardings;

        public ResourcesInfo(Date date, DBBookingResources resource, List<DBBooking> boardings) {
            this.date = date;
            this.resource = resource;
            this.boardings = boardings;
        }

        /**
         * The statuses run from empty to over-full, and getTextColor returns the colour resource
         * each one carries.
         */
        public enum Status {
            Free(R.color.boarding_status_free),
            PartlyBooked(R.color.boarding_status_partly_booked),
            Full(R.color.boarding_status_full),
            OverCapacity(R.color.boarding_status_over_capacity);

            @ColorRes
            private final int mTextColor;

            Status(@ColorRes int textColor) {
                mTextColor = textColor;
            }

            @ColorRes
            public int getTextColor() {
                return mTextColor;
            }
        }

        /** The resource's capacity, 0 without a resource. */
        public int getCapacity() {
            // A resource whose capacity is null also gives 0.
            return resource != null && resource.capacity != null ? resource.capacity : 0;
        }

        public int getReservationCount() {
            // Each boarding in the list counts as one reservation, so the list must not be null.
            return boardings.size();
        }

        /** "booked/capacity" */
        public String getOccupationDescription() {
            return getReservationCount() + "/" + getCapacity();
        }

        public Status getStatus() {
            int count = getReservationCount();
            int capacity = getCapacity();
            // An empty cell is Free whatever its capacity, including 0.
            if (count == 0) {
                return Status.Free;
            }
            // With capacity 3, two boardings give PartlyBooked, three give Full and four give
            // OverCapacity. With capacity 0, one boarding is already OverCapacity.
            return count < capacity ? Status.PartlyBooked : count == capacity ? Status.Full : Status.OverCapacity;
        }
    }
}
