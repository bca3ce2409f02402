/*
 * Stand-in for the built-in printer driver of the T625 (ICR) terminal (not served here): no such printer is attached, so discovery finds none.
 */
package com.velmeren.Devices.T625;

import android.content.Context;

import com.velmeren.Devices.Printer.NoPrinterDiscovery;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.PrinterDiscoveryHandler;

public class ICRPrinter {
    public static PrinterDiscoveryHandler getDiscoveryHandler(Context context, PrinterDiscoveryHandler.DiscoveryListener listener) {
        return new NoPrinterDiscovery(context, Printer.Type.ICR, listener);
    }
}
