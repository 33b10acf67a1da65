/*
 * Device categories the framework distinguishes: unknown, phone or tablet.
 */
package ca.braretec.mob.androidfx.device.info;

public enum DeviceType {
    UNKNOWN,
    PHONE,
    TABLET
}
