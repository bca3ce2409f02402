package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.DB.AlertCriteria;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.Date;
import java.util.List;

/**
 * A customer. id is the back office's id, which the customer's bookings, notes and records name;
 * a child customer (a pet) names its parent (the owner) in parentCustomerId.
 */
@Table(name = "DBCustomer", id = "_id")
public class DBCustomer extends SyncableEntity {
    @Column
    public Integer id;

    @Column
    public String firstName;

    @Column
    public String lastName;

    @Column
    public Integer parentCustomerId;

    @Column
    public String imageUrl;

    /** The glyphs of the custom icons the customer carries, comma separated. */
    @Column
    public String customIcons;

    public String getFullName() {
        return ((firstName != null ? firstName : "") + " " + (lastName != null ? lastName : "")).trim();
    }

    /** The first letters of the first and last names, upper case. */
    public String getInitials() {
        String initials = "";
        for (String name : new String[]{firstName, lastName}) {
            if (name != null && !name.trim().isEmpty()) {
                initials += name.trim().substring(0, 1);
            }
        }
        return initials.toUpperCase();
    }

    public DBCustomer getParentCustomer() {
        return parentCustomerId == null ? null
                : new Select().from(DBCustomer.class).where("id = ?", parentCustomerId).executeSingle();
    }

    /** For a child customer, its parent's name; null otherwise. */
    public String getChildCustomerDescription() {
        DBCustomer parent = getParentCustomer();
        return parent != null ? parent.getFullName() : null;
    }

    /** The customer's alert notes (with its parent's, if the criteria ask) that the criteria count. */
    public List<DBCustomerAlert> getAlerts(AlertCriteria criteria) {
        From query = new Select().from(DBCustomerAlert.class);
        if (criteria.includeParentData && parentCustomerId != null) {
            query.where("customerId IN (?, ?)", id, parentCustomerId);
        } else {
            query.where("customerId = ?", id);
        }
        if (!criteria.includeBookingAlertNotes) {
            query.where("isBookingAlert = ?", false);
        }
        if (criteria.forCurrentLocationOnly) {
            query.where("companyId = ?", UserSession.getInstance().getCurrentCompanyId());
        }
        return query.execute();
    }

    /** The customer's dated records that have expired by the given date. */
    public List<DBCustomerDate> getExpiringDates(Date date) {
        return new Select().from(DBCustomerDate.class)
                .where("customerId = ?", id)
                .where("expirationDate <= ?", date.getTime())
                .execute();
    }
}
