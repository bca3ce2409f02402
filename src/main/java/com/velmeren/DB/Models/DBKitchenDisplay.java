package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * A kitchen display screen that receives a company's orders.
 */
@Table(name = "DBKitchenDisplay", id = "_id")
public class DBKitchenDisplay extends SyncableEntity {
    @Column
    public Integer companyId;

    @Column
    public boolean isEnabled;

    /** True when the session company has an enabled kitchen display. */
    public static boolean isActive() {
        return new Select().from(DBKitchenDisplay.class)
                .where("companyId = ?", UserSession.getInstance().getCurrentCompanyId())
                .where("isEnabled = ?", true)
                .executeSingle() != null;
    }
}
