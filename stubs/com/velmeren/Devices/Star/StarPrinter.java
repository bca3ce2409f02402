/*
 * Stand-in for the Star Micronics printer driver (not served here): no such printer is attached, so discovery finds none.
 */
package com.velmeren.Devices.Star;

import android.content.Context;

import com.velmeren.Devices.Printer.NoPrinterDiscovery;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.PrinterDiscoveryHandler;

public class StarPrinter {
    public static PrinterDiscoveryHandler getDiscoveryHandler(Context context, PrinterDiscoveryHandler.DiscoveryListener listener) {
        return new NoPrinterDiscovery(context, Printer.Type.Star, listener);
    }

    /** Without the driver a saved printer cannot be rebuilt. */
    public static Printer restoreInstance(Context context, Printer.PrinterProperties properties) {
        return null;
    }
}
