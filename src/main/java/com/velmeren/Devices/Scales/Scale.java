package com.velmeren.Devices.Scales;

import android.content.Intent;
import android.os.Handler;

import com.velmeren.Helpers.Settings;
import com.velmeren.isskit.Helpers.BroadcastManager;

/**
 * A weighing scale. requestWeight asks for a reading; the answer comes as a SCALE_RESPONSE
 * broadcast with the weight and unit, or an error.
 */
public abstract class Scale {
    public static final String SCALE_RESPONSE = "SCALE_RESPONSE";
    public static final String EXTRA_WEIGHT = "weight";
    public static final String EXTRA_UNIT = "unit";
    public static final String EXTRA_ERROR = "error";
    /** The scale's make, a VendorType name; None when absent. */
    public static final String SCALE_VENDOR_TYPE_KEY = "SCALE_VENDOR_TYPE";

    public enum VendorType {
        None, Debug, Detecto, CAS, Brecknell, Toledo, ToledoLegacy, Other
    }

    public static VendorType getVendorType() {
        String name = Settings.getString(SCALE_VENDOR_TYPE_KEY);
        for (VendorType type : VendorType.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return VendorType.None;
    }

    public abstract boolean isConnected();

    public abstract boolean isEnabled();

    public abstract void requestWeight();

    public abstract void close();

    /** A reply carrying either an error message or the weight and its unit. */
    protected static Intent createScaleResponseIntent(String error, String weight, String unit) {
        Intent intent = new Intent(SCALE_RESPONSE);
        if (error != null) {
            return intent.putExtra(EXTRA_ERROR, error);
        }
        return intent.putExtra(EXTRA_WEIGHT, weight).putExtra(EXTRA_UNIT, unit);
    }

    /** Broadcasts the reply, on the handler's thread when one is given, else at once. */
    protected static void postIntent(Intent intent, Handler handler) {
        if (handler == null) {
            BroadcastManager.sendBroadcast(intent);
        } else {
            handler.post(() -> BroadcastManager.sendBroadcast(intent));
        }
    }
}
