/*
 * Stand-in for the Elo Touch customer display manager (not served here): no such display is attached, so initialize answers false.
 */
package com.velmeren.Devices.EloTouch;

import android.content.Context;

import com.velmeren.Devices.NoDisplayAttached;

public class EloDeviceManager extends NoDisplayAttached {
    public EloDeviceManager(Context context) {
    }
}
