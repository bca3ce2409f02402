package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.velmeren.Devices.DeviceType;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.List;

/**
 * A peripheral saved on this device (pin pad, printer...), so it can be rebuilt on the next start.
 */
@Table(name = "DBPinPadDevice", id = "_id")
public class DBPinPadDevice extends SyncableEntity {
    /** The driver's own id of the device (for printers, the printer id). */
    @Column
    public String deviceId;

    @Column
    public Integer deviceTypeId;

    /** For printers, Printer.Type's id. */
    @Column
    public Integer brandType;

    /** Printer.PrinterProperties as JSON. */
    @Column
    public String deviceProperties;

    @Column
    public String deviceIpAddress;

    public static List<DBPinPadDevice> getSavedPrinters() {
        return new Select().from(DBPinPadDevice.class).where("deviceTypeId = ?", DeviceType.Printer.id).execute();
    }

    public static void unregister(String deviceId, DeviceType type) {
        new Delete().from(DBPinPadDevice.class).where("deviceId = ?", deviceId).where("deviceTypeId = ?", type.id).execute();
    }
}
