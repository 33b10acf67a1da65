/*
 * Lists the supported image aspect ratios, each holding width divided by height; UNKNOWN holds
 * zero.
 */
package ca.braretec.mob.androidfx.device.images;

public enum AspectRatio {
    UNKNOWN(0.0f),
    RATIO_16_9(16.0f / 9.0f),
    RATIO_4_3(4.0f / 3.0f);

    private final float mRatio;

    AspectRatio(float ratio) {
        mRatio = ratio;
    }

    public float getValue() {
        return mRatio;
    }
}
