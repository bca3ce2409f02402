/*
 * Shared discovery of the printer driver stand-ins (no printer driver is served here): no such
 * printer is attached, so discovery finds none.
 */
package com.velmeren.Devices.Printer;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class NoPrinterDiscovery extends PrinterDiscoveryHandler {
    public NoPrinterDiscovery(Context context, Printer.Type type, DiscoveryListener listener) {
        super(context, type, listener);
    }

    @Override
    protected List<Printer> discover() {
        return Collections.emptyList();
    }
}
