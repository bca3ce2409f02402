package com.velmeren.Devices;

/**
 * The kinds of peripheral a device can be saved as.
 */
public enum DeviceType {
    PinPad(1), Printer(2), Scale(3), BillsMachine(4), CustomerDisplay(5);

    public final int id;

    DeviceType(int id) {
        this.id = id;
    }
}
