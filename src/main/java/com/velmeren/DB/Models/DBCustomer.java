package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * A customer as the back office sends it; id is the back office's id.
 */
@Table(name = "DBCustomer", id = "_id")
public class DBCustomer extends SyncableEntity {
    @Column
    public Integer id;

    @Column
    public String firstName;

    @Column
    public String lastName;

    /** First and last name, either left out when missing. */
    public String getFullName() {
        StringBuilder name = new StringBuilder(firstName == null ? "" : firstName.trim());
        if (lastName != null && !lastName.trim().isEmpty()) {
            name.append(name.length() > 0 ? " " : "").append(lastName.trim());
        }
        return name.toString();
    }
}
