/*
 * Stand-in for the Elo Touch customer display manager (not served here): no such display is attached, so initialize answers false.
 */
package com.velmeren.Devices.EloTouch;

import android.content.Context;

import com.velmeren.Devices.CfdManager;

public class EloDeviceManager extends CfdManager {
    public EloDeviceManager(Context context) {
    }

    @Override
    public boolean initialize() {
        return false;
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }
}
