/*
 * Screen orientation values; the chooser treats anything but PORTRAIT as landscape.
 */
package ca.braretec.mob.androidfx.device.info;

public enum DeviceOrientation {
    UNKNOWN,
    PORTRAIT,
    LANDSCAPE
}
