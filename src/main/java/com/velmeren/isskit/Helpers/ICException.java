package com.velmeren.isskit.Helpers;

/**
 * The app's own checked exception, carrying a message that can be shown to the user.
 */
public class ICException extends Exception {
    public ICException(String detailMessage) {
        super(detailMessage);
    }
}
