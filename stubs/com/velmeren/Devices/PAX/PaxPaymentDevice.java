/*
 * Stand-in for the PAX payment terminal driver (not served here): no terminal is attached, so it never connects.
 */
package com.velmeren.Devices.PAX;

import android.content.Context;

import com.velmeren.Devices.PaymentDevice;

public class PaxPaymentDevice extends PaymentDevice {
    public PaxPaymentDevice(Context context, String merchantId, String passwordToken, boolean tipsEnabled) {
        super(context, merchantId, passwordToken, tipsEnabled);
    }

    @Override
    public void close() {
    }
}
