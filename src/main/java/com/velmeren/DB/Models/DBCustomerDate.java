package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.Date;

/**
 * A dated record of a customer (a vaccination, a licence...) valid until expirationDate.
 */
@Table(name = "DBCustomerDate", id = "_id")
public class DBCustomerDate extends SyncableEntity {
    @Column
    public Integer customerId;

    @Column
    public Date expirationDate;
}
