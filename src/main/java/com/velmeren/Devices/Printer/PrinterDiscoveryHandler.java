package com.velmeren.Devices.Printer;

import android.content.Context;

import com.velmeren.Helpers.ThreadsHelper;

import java.util.List;

/**
 * Looks for the printers of one type: discover runs off the main thread, and its result and the
 * end of the search reach the listener on the main thread, unless the search was cancelled.
 */
public abstract class PrinterDiscoveryHandler {
    public interface DiscoveryListener {
        void onPrintersFound(Printer.Type type, List<Printer> printers);

        void onDiscoveryFinished(PrinterDiscoveryHandler handler);
    }

    protected final Context mContext;
    private final Printer.Type mType;
    private final DiscoveryListener mListener;
    private volatile boolean mCancelled;

    protected PrinterDiscoveryHandler(Context context, Printer.Type type, DiscoveryListener listener) {
        mContext = context;
        mType = type;
        mListener = listener;
    }

    /** The printers of this handler's type that answer now. */
    protected abstract List<Printer> discover();

    public void startDiscovery() {
        mCancelled = false;
        ThreadsHelper.runOnBackground(() -> {
            List<Printer> printers = discover();
            ThreadsHelper.runOnUiThread(() -> {
                if (mCancelled) {
                    return;
                }
                if (!printers.isEmpty()) {
                    mListener.onPrintersFound(mType, printers);
                }
                mListener.onDiscoveryFinished(this);
            });
        });
    }

    public void cancelDiscovery() {
        mCancelled = true;
    }
}
