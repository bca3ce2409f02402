/*
 * Stand-in for the generic legacy-protocol scale driver (not served here): no scale is attached, so a weight
 * request is answered with an error.
 */
package com.velmeren.Devices.Scales;

public class LegacyScale extends Scale {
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
