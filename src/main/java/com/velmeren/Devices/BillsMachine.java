package com.velmeren.Devices;

/**
 * A cash acceptor that takes and dispenses bills.
 */
public abstract class BillsMachine {
    public abstract void disconnect();
}
