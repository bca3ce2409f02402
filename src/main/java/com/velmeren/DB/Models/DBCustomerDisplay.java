package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * The customer-facing display set up for a company.
 */
@Table(name = "DBCustomerDisplay", id = "_id")
public class DBCustomerDisplay extends SyncableEntity {
    @Column
    public Integer companyId;

    @Column
    public boolean isEnabled;

    /** The session company's display, null when it has none. */
    public static DBCustomerDisplay currentDisplay() {
        return new Select().from(DBCustomerDisplay.class).where("companyId = ?", UserSession.getInstance().getCurrentCompanyId()).executeSingle();
    }
}
