/*
 * Stand-in for the Epson ePOS printer driver (not served here): no such printer is attached, so discovery finds none.
 */
package com.velmeren.Devices.Epson;

import android.content.Context;

import com.velmeren.Devices.Printer.NoPrinterDiscovery;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.PrinterDiscoveryHandler;

public class EpsonPrinter {
    public static PrinterDiscoveryHandler getDiscoveryHandler(Context context, PrinterDiscoveryHandler.DiscoveryListener listener) {
        return new NoPrinterDiscovery(context, Printer.Type.Epson, listener);
    }

    /** Without the driver a saved printer cannot be rebuilt. */
    public static Printer restoreInstance(Context context, Printer.PrinterProperties properties) {
        return null;
    }
}
