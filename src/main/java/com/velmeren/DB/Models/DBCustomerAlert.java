package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * An alert note on a customer, written at one location (companyId). Booking alert notes are the
 * ones meant to be seen when the customer is booked.
 */
@Table(name = "DBCustomerAlert", id = "_id")
public class DBCustomerAlert extends SyncableEntity {
    @Column
    public Integer customerId;

    @Column
    public Integer companyId;

    @Column
    public boolean isBookingAlert;
}
