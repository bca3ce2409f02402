package com.velmeren.Devices.Printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.isskit.Helpers.LogManager;

/**
 * Prints one task: print() renders the task's text into a receipt-wide bitmap off the main thread
 * and hands it to sendToPrinter; the driver reports onPrintJobSuccess, a thrown error fails the task.
 */
public abstract class PrintJob {
    /** 80 mm paper at 203 dpi. */
    private static final int RECEIPT_WIDTH_PX = 576;
    private static final int LINE_HEIGHT_PX = 32;
    /** A thermal printer feeds about 150 mm (1200 dots) a second. */
    private static final int PRINT_SPEED_PX_PER_SECOND = 1200;

    protected final Printer mPrinter;
    protected final DBPrintTask mPrintTask;
    private int mReceiptHeight;

    public PrintJob(Printer printer, DBPrintTask printTask) {
        mPrinter = printer;
        mPrintTask = printTask;
    }

    public void print() {
        ThreadsHelper.runOnBackground(() -> {
            try {
                sendToPrinter(renderReceipt(), mPrintTask.isReport);
            } catch (Exception e) {
                onPrintJobFailed(e);
            }
        });
    }

    protected abstract void sendToPrinter(Bitmap bitmap, boolean isReportPrint) throws Exception;

    /** How long the printer takes to feed the last rendered receipt. */
    protected long getReceiptPrintingTimeMillis() {
        return mReceiptHeight * 1000L / PRINT_SPEED_PX_PER_SECOND;
    }

    protected void onPrintJobSuccess() {
        mPrintTask.isPrinted = true;
        mPrintTask.errorMessage = null;
        mPrintTask.save();
        LogManager.log("PrintJob > Printed on %s", mPrinter);
    }

    protected void onPrintJobFailed(Exception e) {
        mPrintTask.errorMessage = String.valueOf(e.getMessage());
        mPrintTask.save();
        LogManager.log("PrintJob > Failed on %s: %s", mPrinter, e.getMessage());
    }

    private Bitmap renderReceipt() {
        String[] lines = String.valueOf(mPrintTask.content).split("\n");
        mReceiptHeight = (lines.length + 1) * LINE_HEIGHT_PX;
        Bitmap bitmap = Bitmap.createBitmap(RECEIPT_WIDTH_PX, mReceiptHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(LINE_HEIGHT_PX * 0.75f);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 0, (i + 1) * LINE_HEIGHT_PX, paint);
        }
        return bitmap;
    }
}
