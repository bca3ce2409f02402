/*
 * Stand-in for the built-in printer driver of PAX terminals (not served here): no such printer is attached, so discovery finds none.
 */
package com.velmeren.Devices.PAX;

import android.content.Context;

import com.velmeren.Devices.Printer.NoPrinterDiscovery;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.PrinterDiscoveryHandler;

public class PaxPrinter {
    public static PrinterDiscoveryHandler getDiscoveryHandler(Context context, PrinterDiscoveryHandler.DiscoveryListener listener) {
        return new NoPrinterDiscovery(context, Printer.Type.PAX, listener);
    }
}
