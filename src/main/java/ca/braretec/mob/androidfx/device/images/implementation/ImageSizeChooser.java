/*
 * Picks which of several candidate images to load for the current screen. filterAndSortChoices
 * drops entries that lack a source or whose ratio differs from the configured one, then sorts the
 * rest ascending by the screen-relevant dimension, rewriting each entry's limiting dimension as it
 * goes. chooseBestFit expects that sorted output and compares its entries with the screen's
 * current width in portrait or its height otherwise. The configured ratio is read once at
 * construction and shared by the filter and the size sample.
 */
package ca.braretec.mob.androidfx.device.images.implementation;

import android.support.annotation.NonNull;

import ca.braretec.mob.androidfx.device.DeviceResolution;
import ca.braretec.mob.androidfx.device.images.AspectRatio;
import ca.braretec.mob.androidfx.device.images.ImageInfo;
import ca.braretec.mob.androidfx.device.images.ImageSizeInfo;
import ca.braretec.mob.androidfx.device.images.LimitingDimensionType;
import ca.braretec.mob.androidfx.device.images.contracts.ImageSizeChooserInterface;
import ca.braretec.mob.androidfx.device.info.DeviceOrientation;
import ca.braretec.mob.androidfx.device.info.contracts.DeviceDynamicInfoInterface;
import ca.braretec.mob.androidfx.device.info.contracts.DeviceStaticInfoInterface;
import ca.braretec.mob.androidfx.errors.AndroidFxException;
import ca.braretec.mob.fx.helpers.ArrayUtils;
import ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Singleton;

@Singleton
public class ImageSizeChooser implements ImageSizeChooserInterface {
    private final DeviceStaticInfoInterface mDeviceStaticInfo;
    private final DeviceDynamicInfoInterface mDeviceDynamicInfo;
    private final AspectRatio mImageRatio;
    private final ImageInfoListFiltering mImageInfoListFilter;

    /**
     * The ratio is read before the filter is built, so both use the same value for the instance's
     * whole lifetime.
     */
    public ImageSizeChooser(ConfigProviderInterface configProvider, DeviceStaticInfoInterface deviceStaticInfo, DeviceDynamicInfoInterface deviceDynamicInfo) {
        mImageRatio = configProvider.getValue(
                APP_IMAGE_RATIO_CONFIG_KEY,
                DEFAULT_APP_IMAGE_RATIO_CONFIG,
                AspectRatio.class
        );
        mDeviceStaticInfo = deviceStaticInfo;
        mDeviceDynamicInfo = deviceDynamicInfo;
        mImageInfoListFilter = new ImageInfoListFiltering(mImageRatio);
    }

    @Override
    public ImageInfo[] filterAndSortChoices(ImageInfo... sources) throws AndroidFxException {
        // A null array is rejected, while an empty one simply yields an empty result.
        if (sources == null) {
            throw new AndroidFxException("ImageInfo choices cannot be null");
        }
        // Arrays.asList wraps the filtered array in a fixed-size list, which Collections.sort can
        // still reorder in place.
        List<ImageInfo> list = Arrays.asList(ArrayUtils.filter(Arrays.asList(sources), mImageInfoListFilter));
        // Only this sample's limiting-dimension type is read below: WIDTH only for a phone in
        // portrait, HEIGHT otherwise.
        final ImageSizeInfo bestFit = getBestFitSample();
        Collections.sort(list, new Comparator<ImageInfo>() {
            @Override
            public int compare(ImageInfo lhs, ImageInfo rhs) {
                ImageSizeInfo lhsImageSizeInfo = lhs.getImageSizeInfo();
                ImageSizeInfo rhsImageSizeInfo = rhs.getImageSizeInfo();

                // Align each choice's limiting dimension with the one used for the screen
                if (bestFit.getLimitingDimensionType() == LimitingDimensionType.WIDTH) {
                    lhsImageSizeInfo.setLimitingDimension(lhsImageSizeInfo.getWidth());
                    rhsImageSizeInfo.setLimitingDimension(rhsImageSizeInfo.getWidth());
                } else {
                    lhsImageSizeInfo.setLimitingDimension(lhsImageSizeInfo.getHeight());
                    rhsImageSizeInfo.setLimitingDimension(rhsImageSizeInfo.getHeight());
                }

                // These writes change the callers' ImageInfo objects, so after sorting each
                // compared entry carries the screen's dimension type, which chooseBestFit then
                // reads.
                lhsImageSizeInfo.setLimitingDimensionType(bestFit.getLimitingDimensionType());
                rhsImageSizeInfo.setLimitingDimensionType(bestFit.getLimitingDimensionType());

                // Ascending by limiting dimension, and Collections.sort is stable, so equal sizes
                // keep their input order; limits 1440, 720, 1080 sort to 720, 1080, 1440.
                return lhsImageSizeInfo.getLimitingDimension() < rhsImageSizeInfo.getLimitingDimension() ? -1 : lhsImageSizeInfo.getLimitingDimension() == rhsImageSizeInfo.getLimitingDimension() ? 0 : 1;
            }
        });
        return list.toArray(new ImageInfo[list.size()]);
    }

    @Override
    public ImageInfo chooseBestFit(ImageInfo... filteredSources) throws AndroidFxException {
        if (filteredSources == null) {
            throw new AndroidFxException("ImageInfo choices cannot be null");
        }
        // An empty array means nothing survived the ratio filter, so there is no candidate to
        // return.
        if (filteredSources.length == 0) {
            throw new AndroidFxException("No ImageInfo choice matches the configured ratio");
        }
        ImageInfo candidate;
        // A lone choice is returned without comparing it to the screen size.
        if (filteredSources.length == 1) {
            candidate = filteredSources[0];
        } else {
            // Only the first two entries are checked, as a quick sign that the array came from
            // filterAndSortChoices.
            if (filteredSources[1].getImageSizeInfo().getLimitingDimension() < filteredSources[0].getImageSizeInfo().getLimitingDimension()) {
                throw new AndroidFxException("The choices must be filtered out of undesired ratios and must be sorted ascendingly");
            }
            candidate = filteredSources[0];
            int currentScreenLimitingDim;
            // Ordered for the current orientation, whatever the order of the static resolution
            DeviceResolution deviceResolution = mDeviceDynamicInfo.getDeviceResolution();
            // Portrait compares against the width; LANDSCAPE and UNKNOWN both compare against the
            // height.
            if (mDeviceDynamicInfo.getCurrentOrientation() == DeviceOrientation.PORTRAIT) {
                currentScreenLimitingDim = deviceResolution.getWidth();
            } else {
                currentScreenLimitingDim = deviceResolution.getHeight();
            }

            // First choice covering the screen, otherwise the largest one
            for (ImageInfo info : filteredSources) {
                candidate = info;
                if (candidate.getImageSizeInfo().getLimitingDimension() >= currentScreenLimitingDim) {
                    break;
                }
            }
        }
        return candidate;
    }

    @Override
    public AspectRatio getConfiguredAspectRatio() {
        return mImageRatio;
    }

    @NonNull
    private ImageSizeInfo getBestFitSample() {
        final int limitingDimensionSize;
        final LimitingDimensionType limitingDimensionType;
        DeviceResolution resolution = mDeviceStaticInfo.getResolution();
        if (mDeviceStaticInfo.isPhone()) {
            if (mDeviceDynamicInfo.getCurrentOrientation() == DeviceOrientation.PORTRAIT) {
                limitingDimensionSize = resolution.getWidth();
                limitingDimensionType = LimitingDimensionType.WIDTH;
            } else {
                limitingDimensionSize = resolution.getHeight();
                limitingDimensionType = LimitingDimensionType.HEIGHT;
            }
        } else {
            limitingDimensionSize = (int) (resolution.getHeight() * 0.33);
            limitingDimensionType = LimitingDimensionType.HEIGHT;
        }
        // The other side is derived from the ratio and truncated: a portrait width of 1080 at 16:9
        // gives a height of 607, and a height of 528 gives a width of 938.
        return limitingDimensionType == LimitingDimensionType.WIDTH ?
            new ImageSizeInfo(mImageRatio, limitingDimensionSize, (int) (limitingDimensionSize / mImageRatio.getValue()), limitingDimensionType):
            new ImageSizeInfo(mImageRatio, (int) (limitingDimensionSize * mImageRatio.getValue()), limitingDimensionSize, limitingDimensionType);
    }

    /**
     * Filter handed to ArrayUtils.filter to keep only usable candidates at the configured ratio.
     */
    private static class ImageInfoListFiltering implements ArrayUtils.ListFilteringInterface<ImageInfo> {
        private final AspectRatio mAspectRatio;

        public ImageInfoListFiltering(AspectRatio imageRatio) {
            mAspectRatio = imageRatio;
        }

        @Override
        public boolean keep(ImageInfo value) {
            // An entry is kept only with a non-null, non-empty source and exactly the configured
            // ratio, so UNKNOWN entries are dropped unless UNKNOWN itself is configured.
            return value != null && value.getSource() != null && value.getSource().length()  > 0 && value.getImageSizeInfo().getAspectRatio() == mAspectRatio;
        }

        @Override
        public ImageInfo[] getTypeArray(int size) {
            return new ImageInfo[size];
        }
    }
}
