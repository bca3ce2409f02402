/*
 * Stand-in for the XPrinter (Franpos) network printer driver (not served here): the printer is
 * listed with the IP address it was added by, but nothing answers there, so initialize answers
 * false and a print job fails; discovery finds none.
 */
package com.velmeren.Devices.XPrinter;

import android.content.Context;
import android.graphics.Bitmap;

import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.Devices.Printer.NoPrinterDiscovery;
import com.velmeren.Devices.Printer.PrintJob;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.PrinterDiscoveryHandler;

import java.io.IOException;

public class FranposPrinter extends Printer {
    public FranposPrinter(Context context, String ipAddress) {
        super(context, "Franpos_" + ipAddress, "XPrinter " + ipAddress);
        setAddress("TCP:" + ipAddress);
    }

    public static Printer restoreInstance(Context context, PrinterProperties properties, String ipAddress) {
        return new FranposPrinter(context, ipAddress);
    }

    public static PrinterDiscoveryHandler getDiscoveryHandler(Context context, PrinterDiscoveryHandler.DiscoveryListener listener) {
        return new NoPrinterDiscovery(context, Type.Franpos, listener);
    }

    @Override
    public boolean initialize() {
        close();
        return false;
    }

    @Override
    public Type getType() {
        return Type.Franpos;
    }

    @Override
    public PrintJob createPrintJob(DBPrintTask printTask) {
        return new PrintJob(this, printTask) {
            @Override
            protected void sendToPrinter(Bitmap bitmap, boolean isReportPrint) throws Exception {
                throw new IOException("No printer answers at " + getDisplayAddress());
            }
        };
    }
}
