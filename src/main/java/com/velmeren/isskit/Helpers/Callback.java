/*
 * Delivers the outcome of an asynchronous task: a response or an exception.
 */
package com.velmeren.isskit.Helpers;

public interface Callback<T> {
    void onSuccess(T response);

    void onError(Exception e);
}
