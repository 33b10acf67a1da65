/*
 * Contract for picking an image size: filter and sort the candidate images, then choose one of
 * them, with the app's ratio read under the named key and defaulting to 16:9.
 */
package ca.braretec.mob.androidfx.device.images.contracts;

import ca.braretec.mob.androidfx.device.images.AspectRatio;
import ca.braretec.mob.androidfx.device.images.ImageInfo;
import ca.braretec.mob.androidfx.errors.AndroidFxException;

public interface ImageSizeChooserInterface {
    String IMAGE_CHOOSER_CONFIG_NAME = "imageratioconfiguration";
    String APP_IMAGE_RATIO_CONFIG_KEY = "imageratio";
    AspectRatio DEFAULT_APP_IMAGE_RATIO_CONFIG = AspectRatio.RATIO_16_9;

    ImageInfo[] filterAndSortChoices(ImageInfo... sources) throws AndroidFxException;
    ImageInfo chooseBestFit(ImageInfo... filteredSources) throws AndroidFxException;
    AspectRatio getConfiguredAspectRatio();
}
