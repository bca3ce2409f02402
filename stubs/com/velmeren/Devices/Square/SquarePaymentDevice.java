/*
 * Stand-in for the Square reader SDK (not served here): no terminal is attached, so it never connects.
 */
package com.velmeren.Devices.Square;

import android.content.Context;

import com.velmeren.Devices.PaymentDevice;

public class SquarePaymentDevice extends PaymentDevice {
    public SquarePaymentDevice(Context context, String merchantId, String passwordToken, boolean tipsEnabled) {
        super(context, merchantId, passwordToken, tipsEnabled);
    }

    /** The fallback reader, signed in through Square itself. */
    public SquarePaymentDevice(Context context) {
        super(context, null, null, false);
    }

    @Override
    public void close() {
    }
}
