/*
 * Shared body of the customer display stand-ins (no display driver is served here): no such
 * display is attached, so initialize answers false.
 */
package com.velmeren.Devices;

public abstract class NoDisplayAttached extends CfdManager {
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
