/*
 * Stand-in for the Seiko printer driver (not served here): no such printer is attached, so discovery finds none.
 */
package com.velmeren.Devices.Seiko;

import android.content.Context;

import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.PrinterDiscoveryHandler;

import java.util.Collections;
import java.util.List;

public class SeikoPrinter {
    public static PrinterDiscoveryHandler getDiscoveryHandler(Context context, PrinterDiscoveryHandler.DiscoveryListener listener) {
        return new PrinterDiscoveryHandler(context, Printer.Type.Seiko, listener) {
            @Override
            protected List<Printer> discover() {
                return Collections.emptyList();
            }
        };
    }
}
