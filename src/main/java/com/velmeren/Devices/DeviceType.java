package com.velmeren.Devices;

/**
 * The kinds of peripheral a device can be saved as.
 */
public enum DeviceType {
    Printer(2);

    public final int id;

    DeviceType(int id) {
        this.id = id;
    }
}
