/*
 * Mutable size description of an image: its aspect ratio, width, height, and a limiting dimension
 * that copies either the width or the height, tagged with its type. The limiting dimension is a
 * copied number, not a link, so later calls to setWidth or setHeight leave it unchanged until
 * setLimitingDimension is called again.
 */
package ca.braretec.mob.androidfx.device.images;

public class ImageSizeInfo {
    private AspectRatio mAspectRatio;
    private int mWidth;
    private int mHeight;
    private int mLimitingDimension;
    private LimitingDimensionType mLimitingDimensionType;

    public ImageSizeInfo(AspectRatio aspectRatio, int width, int height) {
        setAspectRatio(aspectRatio);
        setHeight(height);
        setWidth(width);
        // This constructor leaves the dimension type null while the limiting dimension holds the
        // width.
        setLimitingDimension(width);
    }

    public ImageSizeInfo(AspectRatio aspectRatio, int width, int height, LimitingDimensionType limitingDimensionType) {
        setAspectRatio(aspectRatio);
        setHeight(height);
        setWidth(width);
        setLimitingDimensionType(limitingDimensionType);
        // UNKNOWN and HEIGHT both select the height; only WIDTH selects the width.
        if (limitingDimensionType == LimitingDimensionType.WIDTH) {
            setLimitingDimension(width);
        } else {
            setLimitingDimension(height);
        }
    }

    public AspectRatio getAspectRatio() {
        return mAspectRatio;
    }

    public void setAspectRatio(AspectRatio value) {
        mAspectRatio = value;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int value) {
        mWidth = value;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int value) {
        mHeight = value;
    }

    public LimitingDimensionType getLimitingDimensionType() {
        return mLimitingDimensionType;
    }

    public void setLimitingDimensionType(LimitingDimensionType value) {
        mLimitingDimensionType = value;
    }

    public int getLimitingDimension() {
        return mLimitingDimension;
    }

    public void setLimitingDimension(int value) {
        mLimitingDimension = value;
    }
}
