/*
 * Stand-in for the Mettler Toledo legacy-protocol scale driver (not served here): no scale is attached, so a weight
 * request is answered with an error.
 */
package com.velmeren.Devices.Scales;

public class ToledoLegacyScale extends NoScaleAttached {
}
