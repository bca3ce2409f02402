/*
 * Shared body of the scale driver stand-ins below it (no scale driver is served here): no scale
 * is attached, so a weight request is answered with an error.
 */
package com.velmeren.Devices.Scales;

public abstract class NoScaleAttached extends Scale {
    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void requestWeight() {
        postIntent(createScaleResponseIntent("No scale attached", null, null), null);
    }

    @Override
    public void close() {
    }
}
