/*
 * Stand-in for the Global Payments pin pad driver (not served here): no terminal is attached, so it never connects.
 */
package com.velmeren.Devices.GlobalPay;

import android.content.Context;

import com.velmeren.Devices.PaymentDevice;

public class GlobalPayPinPad extends PaymentDevice {
    public GlobalPayPinPad(Context context, String merchantId, String passwordToken, boolean tipsEnabled) {
        super(context, merchantId, passwordToken, tipsEnabled);
    }

    @Override
    public void close() {
    }
}
