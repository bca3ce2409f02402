/*
 * Checks that Gson reads PingModel from the JSON keys connected, ip_address and version, and that
 * an empty object leaves connected false and both strings null.
 */
package com.fenvevo.tapi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenvevo.tapi.sdk.data.model.PingModel;
import com.google.gson.Gson;

import org.junit.Test;


public class TerminalSdkDataTest {
    @Test
    public void pingModelReadsJsonAndKeepsDefaults() {
        PingModel full = new Gson().fromJson("{\"connected\":true,\"ip_address\":\"10.0.0.5\",\"version\":\"2.1\"}", PingModel.class);
        assertEquals(new PingModel(true, "10.0.0.5", "2.1"), full);

        PingModel empty = new Gson().fromJson("{}", PingModel.class);
        assertEquals(new PingModel(false, null, null), empty);
        assertNull(empty.getIpAddress());
    }
}
