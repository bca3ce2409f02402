package com.velmeren.Devices;

import android.content.Context;
import android.content.Intent;

/**
 * A card terminal that takes payments for the company's merchant account. Drivers that open
 * another app or screen hear its result through onActivityResult.
 */
public abstract class PaymentDevice {
    protected final Context mContext;
    protected final String mMerchantId;
    protected final String mPasswordToken;
    /** Whether the terminal itself asks the customer for a tip. */
    protected final boolean mTipsEnabled;

    protected PaymentDevice(Context context, String merchantId, String passwordToken, boolean tipsEnabled) {
        mContext = context;
        mMerchantId = merchantId;
        mPasswordToken = passwordToken;
        mTipsEnabled = tipsEnabled;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /** Releases the terminal's connection. */
    public abstract void close();
}
