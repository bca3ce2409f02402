package com.velmeren.isskit.Helpers;

import java.util.Date;

public class DateUtil {
    /** The current moment, the one clock the forms read. */
    public static Date now() {
        return new Date();
    }
}
