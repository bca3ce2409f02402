/*
 * Stand-in for the PAX terminal controller (not served here): no PAX terminal is attached.
 */
package com.velmeren.Devices.PAX;

public class PaxDeviceController {
    public static void resetConnectionTypeCache() {
    }
}
