/*
 * Stand-in for the ICR (T625) network bills machine driver (not served here): none is attached.
 */
package com.velmeren.Devices.T625;

import com.velmeren.Devices.BillsMachine;

public class ICRNetworkBillsMachine extends BillsMachine {
    @Override
    public void disconnect() {
    }
}
