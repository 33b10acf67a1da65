/*
 * Network connection kinds a device may report: UNKNOWN, NONE, WI_FI or WAN.
 */
package ca.braretec.mob.androidfx.device.info;

public enum DeviceConnectionType {
    UNKNOWN,
    NONE,
    WI_FI,
    WAN
}
