package com.velmeren.isskit.DB;

import com.activeandroid.Model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Base of the models that are kept in step with the back office.
 */
public abstract class SyncableEntity extends Model {
    /** The back office's date format: local time with its offset from UTC. */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    /** Formats dates sent to the back office. A new instance each call: formatters are not thread-safe. */
    public static DateFormat getSendDateFormatter() {
        return newDateFormatter();
    }

    /** Parses dates received from the back office, refusing text that does not match the format. */
    public static DateFormat getReceiveDateFormatter() {
        return newDateFormatter();
    }

    private static DateFormat newDateFormatter() {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setLenient(false);
        return format;
    }
}
