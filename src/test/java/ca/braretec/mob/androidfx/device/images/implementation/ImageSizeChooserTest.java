/*
 * Robolectric tests for the ImageSizeChooser from the ServiceLocator, on a 360x640 dp xhdpi
 * screen, which is 720x1280 px. filterAndSortChoices keeps only images of the configured 16:9
 * ratio and orders them from smallest to largest. chooseBestFit then returns the smallest one that
 * covers the screen's width in portrait, or its height in landscape. With no candidate left, it
 * throws AndroidFxException.
 */
package ca.braretec.mob.androidfx.device.images.implementation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.res.Configuration;

import ca.braretec.mob.androidfx.activities.contracts.ActivityInfoProviderInterface;
import ca.braretec.mob.androidfx.device.images.AspectRatio;
import ca.braretec.mob.androidfx.device.images.ImageInfo;
import ca.braretec.mob.androidfx.device.images.contracts.ImageSizeChooserInterface;
import ca.braretec.mob.androidfx.errors.AndroidFxException;
import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class ImageSizeChooserTest {

    @Test
    public void picksTheSmallestSixteenByNineImageCoveringTheScreenWidth() throws Exception {
        ImageSizeChooserInterface chooser = ServiceLocator.getCurrent().resolve(ImageSizeChooserInterface.class);
        // The tests depend on the configured ratio being 16:9, which decides which images survive
        // the filtering.
        assertEquals(AspectRatio.RATIO_16_9, chooser.getConfiguredAspectRatio());

        ImageInfo large = new ImageInfo("1920.jpg", AspectRatio.RATIO_16_9, 1920, 1080);
        ImageInfo small = new ImageInfo("640.jpg", AspectRatio.RATIO_16_9, 640, 360);
        ImageInfo medium = new ImageInfo("1280.jpg", AspectRatio.RATIO_16_9, 1280, 720);
        // The arguments are out of order and include a 4:3 image, which the filter must drop.
        ImageInfo[] sorted = chooser.filterAndSortChoices(large,
                new ImageInfo("800.jpg", AspectRatio.RATIO_4_3, 800, 600), small,
                new ImageInfo("", AspectRatio.RATIO_16_9, 960, 540), medium);

        // Only small, medium and large remain, ordered 640, 1280, 1920. The 4:3 image and the
        // 960-wide image are missing from the result.
        assertArrayEquals(new ImageInfo[]{small, medium, large}, sorted);
        // The screen is 720 px wide.
        assertEquals(medium, chooser.chooseBestFit(sorted));
    }

    @Test
    public void inLandscapePicksTheSmallestImageCoveringTheScreenHeight() throws Exception {
        ImageSizeChooserInterface chooser = ServiceLocator.getCurrent().resolve(ImageSizeChooserInterface.class);
        // The device qualifiers stay portrait; only this copied configuration is switched to
        // landscape. It reaches the chooser through the activity info provider.
        Configuration landscape = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        ServiceLocator.getCurrent().resolve(ActivityInfoProviderInterface.class).notifyConfigurationChanged(landscape);

        ImageInfo medium = new ImageInfo("1280.jpg", AspectRatio.RATIO_16_9, 1280, 720);
        ImageInfo[] sorted = chooser.filterAndSortChoices(new ImageInfo("1920.jpg", AspectRatio.RATIO_16_9, 1920, 1080),
                new ImageInfo("640.jpg", AspectRatio.RATIO_16_9, 640, 360), medium);
        // The screen is 720 px high.
        assertEquals(medium, chooser.chooseBestFit(sorted));
    }

    @Test
    public void noImageOfTheConfiguredRatioIsAnError() throws Exception {
        ImageSizeChooserInterface chooser = ServiceLocator.getCurrent().resolve(ImageSizeChooserInterface.class);
        // The only choice is 4:3, so filtering leaves no 16:9 candidate for chooseBestFit.
        ImageInfo[] sorted = chooser.filterAndSortChoices(new ImageInfo("800.jpg", AspectRatio.RATIO_4_3, 800, 600));
        assertThrows(AndroidFxException.class, () -> chooser.chooseBestFit(sorted));
    }
}
