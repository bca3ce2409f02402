package com.velmeren.Syncronization.Listeners;

import com.velmeren.isskit.Webservice.WebTask;

/**
 * Hears once, on the main thread, whether a task succeeded; errorMessage tells why it did not.
 */
public interface TaskCompletionListener {
    void onCompleted(WebTask task, boolean success, String errorMessage);
}
