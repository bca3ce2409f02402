package com.velmeren.Helpers;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The service that keeps the USB peripherals (scales) reachable while the app is in front.
 * DeviceManager binds it and records the bound instance as the current service.
 */
public class UsbService extends Service {
    private static UsbService sCurrentService;

    public class UsbBinder extends Binder {
        public UsbService getService() {
            return UsbService.this;
        }
    }

    private final IBinder mBinder = new UsbBinder();

    public static UsbService getCurrentService() {
        return sCurrentService;
    }

    public static void setCurrentService(UsbService service) {
        sCurrentService = service;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
