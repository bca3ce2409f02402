/*
 * Stand-in for the serial LCM customer display driver (not served here): no such display is attached, so initialize answers false.
 */
package com.velmeren.Helpers.SerialPort.LCM;

import com.velmeren.Devices.NoDisplayAttached;

public class LCMManager extends NoDisplayAttached {
}
