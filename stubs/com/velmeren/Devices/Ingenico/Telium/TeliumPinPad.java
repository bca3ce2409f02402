/*
 * Stand-in for the Ingenico Telium pin pad driver (not served here): no terminal is attached, so it never connects.
 */
package com.velmeren.Devices.Ingenico.Telium;

import android.content.Context;

import com.velmeren.Devices.PaymentDevice;

public class TeliumPinPad extends PaymentDevice {
    public TeliumPinPad(Context context, String merchantId, String passwordToken, boolean tipsEnabled) {
        super(context, merchantId, passwordToken, tipsEnabled);
    }

    @Override
    public void close() {
    }
}
