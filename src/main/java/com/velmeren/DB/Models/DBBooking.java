package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;

import java.sql.Date;

/**
 * A booking of a customer for a product service, on a resource (none for daycare), from
 * startDate to endDate. id_2 is the back office's id, mobileId the id the device gave it; the
 * customer, resource and product service are named by their back-office ids.
 */
@Table(name = "DBBooking", id = "_id")
public class DBBooking extends SyncableEntity {
    @Column
    public Integer id_2;

    @Column
    public String mobileId;

    @Column
    public Integer statusId;

    @Column
    public Integer customerId;

    @Column
    public Integer resourceId;

    @Column
    public Integer productServiceId;

    @Column
    public Date startDate;

    @Column
    public Date endDate;

    /** False while the customer's details for the booking are still missing. */
    @Column
    public Boolean isInfoCompleted;

    public enum BookingStatus {
        NotConfirmed(1, R.string.glyph_booking_not_confirmed),
        Confirmed(2, R.string.glyph_booking_confirmed),
        CheckedIn(3, R.string.glyph_booking_checked_in),
        CheckedOut(4, R.string.glyph_booking_checked_out);

        public final int id;
        private final int mIconId;

        BookingStatus(int id, int iconId) {
            this.id = id;
            mIconId = iconId;
        }

        /** null for an id no status has. */
        public static BookingStatus fromId(Integer id) {
            for (BookingStatus status : values()) {
                if (id != null && status.id == id) {
                    return status;
                }
            }
            return null;
        }

        /** The glyph string of the status. */
        public int getIconId() {
            return mIconId;
        }
    }

    public BookingStatus getStatus() {
        return BookingStatus.fromId(statusId);
    }

    public DBCustomer getCustomer() {
        return customerId == null ? null
                : new Select().from(DBCustomer.class).where("id = ?", customerId).executeSingle();
    }

    public DBBookingResources getResource() {
        return resourceId == null ? null
                : new Select().from(DBBookingResources.class).where("id_2 = ?", resourceId).executeSingle();
    }

    public DBProductService getProductService() {
        return productServiceId == null ? null
                : new Select().from(DBProductService.class).where("id_2 = ?", productServiceId).executeSingle();
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }
}
