/*
 * Stand-in for the serial LCM customer display driver (not served here): no such display is attached, so initialize answers false.
 */
package com.velmeren.Helpers.SerialPort.LCM;

import com.velmeren.Devices.CfdManager;

public class LCMManager extends CfdManager {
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
