/*
 * Stand-in for the Detecto scale driver (not served here): no scale is attached, so a weight
 * request is answered with an error.
 */
package com.velmeren.Devices.Scales;

public class DetectoScale extends NoScaleAttached {
}
