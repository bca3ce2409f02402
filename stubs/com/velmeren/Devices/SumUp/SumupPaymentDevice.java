/*
 * Stand-in for the SumUp card reader driver (not served here): no terminal is attached, so it never connects.
 */
package com.velmeren.Devices.SumUp;

import android.content.Context;

import com.velmeren.Devices.PaymentDevice;

public class SumupPaymentDevice extends PaymentDevice {
    public SumupPaymentDevice(Context context, String merchantId, String passwordToken, boolean tipsEnabled) {
        super(context, merchantId, passwordToken, tipsEnabled);
    }

    @Override
    public void close() {
    }
}
