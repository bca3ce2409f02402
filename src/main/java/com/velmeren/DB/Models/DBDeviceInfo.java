/*
 * Keeps this device's description (name, system, firmware and app version) in one row. getCurrent
 * loads the first stored row or starts a new one, overwrites its four fields with fresh values,
 * and saves it only when it has no id yet or its formatted summary changed. logDeviceInfo goes
 * through getCurrent, so logging can also save the row.
 */
package com.velmeren.DB.Models;

import android.content.Context;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.LogManager;

/**
 * This device and the app version on it, kept in one row that the back office also receives.
 */
@Table(name = "DBDeviceInfo", id = "_id")
public class DBDeviceInfo extends SyncableEntity {
    @Column
    public String deviceName;

    @Column
    public String systemInfo;

    @Column
    public String firmwareVersion;

    @Column
    public String iConnectVersion;

    /**
     * The stored row, brought up to date with this device and app version (and saved when it
     * changed).
     */
    public static synchronized DBDeviceInfo getCurrent() {
        DBDeviceInfo info = new Select().from(DBDeviceInfo.class).executeSingle();
        if (info == null) {
            info = new DBDeviceInfo();
        }
        // The version stays null when the package info can't be read, and then shows as "app
        // null".
        String version;
        try {
            Context context = ActivityManagerBase.getApplicationContext();
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = null;
        }
        // The summary is taken before the fields are overwritten, so comparing it afterwards shows
        // whether any of the four values changed.
        String summary = info.toString();
        info.deviceName = ICDevice.getDeviceName();
        info.systemInfo = ICDevice.getSystemInfo();
        info.firmwareVersion = ICDevice.getFirmwareInfo();
        info.iConnectVersion = version;
        // A row without an id is saved even when its summary is unchanged.
        if (info.getId() == null || !summary.equals(info.toString())) {
            info.save();
        }
        return info;
    }

    public static void logDeviceInfo() {
        LogManager.log("Device info > %s", getCurrent());
    }

    @Override
    public String toString() {
        return String.format("%s, %s, firmware %s, app %s", deviceName, systemInfo, firmwareVersion, iConnectVersion);
    }
}
