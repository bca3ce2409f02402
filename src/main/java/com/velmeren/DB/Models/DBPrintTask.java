package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * A receipt or report waiting for, or done by, a printer.
 */
@Table(name = "DBPrintTask", id = "_id")
public class DBPrintTask extends SyncableEntity {
    /** The text to print, one receipt line per line. */
    @Column
    public String content;

    @Column
    public boolean isReport;

    @Column
    public boolean isPrinted;

    /** Why the last attempt failed, null after a success. */
    @Column
    public String errorMessage;
}
