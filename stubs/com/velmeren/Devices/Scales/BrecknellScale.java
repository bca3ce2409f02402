/*
 * Stand-in for the Brecknell scale driver (not served here): no scale is attached, so a weight
 * request is answered with an error.
 */
package com.velmeren.Devices.Scales;

public class BrecknellScale extends Scale {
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
