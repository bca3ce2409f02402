/*
 * Stand-in for the built-in printer driver of PAX terminals (not served here): no such printer is attached, so discovery finds none.
 */
package com.velmeren.Devices.PAX;

import android.content.Context;

import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.PrinterDiscoveryHandler;

import java.util.Collections;
import java.util.List;

public class PaxPrinter {
    public static PrinterDiscoveryHandler getDiscoveryHandler(Context context, PrinterDiscoveryHandler.DiscoveryListener listener) {
        return new PrinterDiscoveryHandler(context, Printer.Type.PAX, listener) {
            @Override
            protected List<Printer> discover() {
                return Collections.emptyList();
            }
        };
    }
}
