/*
 * Converts a text size designed for a reference width to the current screen, using the short side
 * of the resolution in dp so that the result is the same in portrait and landscape.
 */
package ca.braretec.mob.androidfx.widgets.textviews.textsize;

import ca.braretec.mob.androidfx.device.DeviceResolution;
import ca.braretec.mob.androidfx.device.info.contracts.DeviceStaticInfoInterface;
import ca.braretec.mob.androidfx.widgets.textviews.contracts.TextSizeProviderInterface;

/**
 * Scales sizes by the ratio of the screen's short side, in dp, to the reference width in dp
 */
public class TextSizeProvider implements TextSizeProviderInterface {
    private final float mReferenceWidth;
    private final DeviceStaticInfoInterface mDeviceStaticInfo;

    public TextSizeProvider(float referenceWidth, DeviceStaticInfoInterface deviceStaticInfo) {
        mReferenceWidth = referenceWidth;
        mDeviceStaticInfo = deviceStaticInfo;
    }

    @Override
    public float getTextSize(float referenceTextSize) {
        DeviceResolution resolution = mDeviceStaticInfo.getResolution();
        // Example: a 1080x1920 screen at density 3 gives 360 dp, so with a reference width of 360
        // a size of 14 stays 14; a 720 dp short side makes it 28.
        float widthInDp = Math.min(resolution.getWidth(), resolution.getHeight()) / mDeviceStaticInfo.getDensity();
        // This is float arithmetic, so a reference width of 0 yields Infinity or NaN rather than
        // an exception.
        return referenceTextSize * widthInDp / mReferenceWidth;
    }
}
