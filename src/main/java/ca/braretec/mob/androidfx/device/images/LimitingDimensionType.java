/*
 * Says whether an image's width or its height is its limiting dimension.
 */
package ca.braretec.mob.androidfx.device.images;

public enum LimitingDimensionType {
    UNKNOWN,
    WIDTH,
    HEIGHT
}
