package com.velmeren.Devices;

/**
 * A customer-facing display attached to this device. initialize answers whether one answered;
 * pause blanks it while the app is away and resume shows it again.
 */
public abstract class CfdManager {
    public abstract boolean initialize();

    public abstract void resume();

    public abstract void pause();
}
