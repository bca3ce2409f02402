package com.velmeren.Devices.Printer;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.Helpers.Settings;

/**
 * A receipt printer. Its id names it in the settings: the default printer id, whether it is
 * enabled and which roles (POS receipts, kitchen tickets, QR codes) it has.
 */
public abstract class Printer {
    public static final String DEFAULT_PRINTER_ID_KEY = "SETTINGS_DEFAULT_PRINTER_ID_KEY";
    /** Followed by a Type name: whether printers of that type are searched for. */
    public static final String SEARCH_TYPE_KEY = "PRINTER_SEARCH_";
    /** Followed by the printer id: whether the printer is switched off (absent: on). */
    public static final String DISABLED_KEY = "PRINTER_DISABLED_";
    /** Followed by the printer id: its roles; without any it prints POS receipts only. */
    public static final String KITCHEN_ROLE_KEY = "PRINTER_KITCHEN_";
    public static final String QR_ROLE_KEY = "PRINTER_QR_";
    public static final String NOT_POS_ROLE_KEY = "PRINTER_NOT_POS_";

    public enum Type {
        Debug(0), ICR(1), PAX(2), Seiko(3), Star(4), Epson(5), Franpos(6);

        public final int id;

        Type(int id) {
            this.id = id;
        }

        public static Type getType(Integer id) {
            for (Type type : values()) {
                if (id != null && type.id == id) {
                    return type;
                }
            }
            return null;
        }
    }

    /** How the printer is attached, from its address prefix (USB:, BT:, TCP:). */
    public enum InterfaceType {
        USB, BT, LAN
    }

    /**
     * What a driver saves to rebuild its printer later; recoveryData is the driver's own.
     */
    public static class PrinterProperties {
        public String recoveryData;

        public static PrinterProperties fromJson(String json) {
            try {
                return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, PrinterProperties.class);
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    protected final Context mContext;
    private final String mPrinterId;
    private final String mName;
    private String mAddress = "";
    private boolean mConnected;

    protected Printer(Context context, String printerId, String name) {
        mContext = context;
        mPrinterId = printerId;
        mName = name;
    }

    public abstract Type getType();

    public abstract PrintJob createPrintJob(DBPrintTask printTask);

    /** Types are registered once the user chose which printers to look for. */
    public static boolean isRegisteredPrintTypes() {
        for (Type type : Type.values()) {
            if (Settings.hasKey(SEARCH_TYPE_KEY + type.name())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEnabledSearch(Type type) {
        return type != null && Settings.getBool(SEARCH_TYPE_KEY + type.name());
    }

    /** Makes the printer the default one, or stops it being the default. */
    public static void updateDefaultPrinter(boolean isDefault, Printer printer) {
        if (isDefault) {
            Settings.putString(DEFAULT_PRINTER_ID_KEY, printer.getPrinterId());
        } else if (printer.isDefaultPrinter()) {
            Settings.removeKey(DEFAULT_PRINTER_ID_KEY);
        }
    }

    /** Opens the connection; a printer without a driver of its own is connected at once. */
    public boolean initialize() {
        mConnected = true;
        return true;
    }

    /** Stops what is printing; the connection stays open. */
    public void stop() {
    }

    public void close() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public String getPrinterId() {
        return mPrinterId;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address == null ? "" : address;
    }

    /** The address without its interface prefix, e.g. 192.168.1.20 for TCP:192.168.1.20. */
    public String getDisplayAddress() {
        int colon = mAddress.indexOf(':');
        return colon < 0 ? mAddress : mAddress.substring(colon + 1);
    }

    public InterfaceType getInterfaceType() {
        if (mAddress.startsWith("USB:")) {
            return InterfaceType.USB;
        }
        return mAddress.startsWith("BT:") ? InterfaceType.BT : InterfaceType.LAN;
    }

    public boolean isEnabled() {
        return !Settings.getBool(DISABLED_KEY + mPrinterId);
    }

    public boolean isDefaultPrinter() {
        return mPrinterId.equals(Settings.getString(DEFAULT_PRINTER_ID_KEY));
    }

    public boolean isPosPrinter() {
        return !Settings.getBool(NOT_POS_ROLE_KEY + mPrinterId);
    }

    public boolean isKitchenPrinter() {
        return Settings.getBool(KITCHEN_ROLE_KEY + mPrinterId);
    }

    public boolean isQRPrinter() {
        return Settings.getBool(QR_ROLE_KEY + mPrinterId);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Printer && mPrinterId.equals(((Printer) o).mPrinterId);
    }

    @Override
    public int hashCode() {
        return mPrinterId.hashCode();
    }

    @Override
    public String toString() {
        return String.format("%s [id=%s], [type=%s], [address=%s], [connected=%s]", mName, mPrinterId, getType(), mAddress, mConnected);
    }
}
