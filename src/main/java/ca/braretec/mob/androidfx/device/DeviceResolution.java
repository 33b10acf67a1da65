/*
 * Holds an immutable pixel width and height; TextSizeProvider takes the smaller of the two as the
 * screen's short side.
 */
package ca.braretec.mob.androidfx.device;

/**
 * A screen size in pixels
 */
public class DeviceResolution {
    private final int mWidth;
    private final int mHeight;

    public DeviceResolution(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() { return mWidth; }

    public int getHeight() { return mHeight; }
}
