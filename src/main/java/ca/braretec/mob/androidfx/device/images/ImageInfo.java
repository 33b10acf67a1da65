/*
 * Pairs an image source string with its size description; the size object is built here and handed
 * out by reference, so changes made through it stay attached to this image.
 */
package ca.braretec.mob.androidfx.device.images;

public class ImageInfo {
    private final ImageSizeInfo mImageSizeInfo;
    private final String mSource;

    /**
     * Without a dimension type, the size's limiting dimension starts as the width.
     */
    public ImageInfo(String source, AspectRatio aspectRatio, int width, int height) {
        mImageSizeInfo = new ImageSizeInfo(aspectRatio, width, height);
        mSource = source;
    }

    public ImageInfo(String source, AspectRatio aspectRatio, int width, int height, LimitingDimensionType limitingDimensionType) {
        mImageSizeInfo = new ImageSizeInfo(aspectRatio, width, height, limitingDimensionType);
        mSource = source;
    }

    public String getSource() {
        return mSource;
    }

    public ImageSizeInfo getImageSizeInfo() {
        return mImageSizeInfo;
    }
}
