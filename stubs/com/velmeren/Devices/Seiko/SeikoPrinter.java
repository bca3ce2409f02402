/*
 * Stand-in for the Seiko printer driver (not served here): no such printer is attached, so discovery finds none.
 */
package com.velmeren.Devices.Seiko;

import android.content.Context;

import com.velmeren.Devices.Printer.NoPrinterDiscovery;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.PrinterDiscoveryHandler;

public class SeikoPrinter {
    public static PrinterDiscoveryHandler getDiscoveryHandler(Context context, PrinterDiscoveryHandler.DiscoveryListener listener) {
        return new NoPrinterDiscovery(context, Printer.Type.Seiko, listener);
    }
}
