package ca.braretec.mob.androidfx.widgets.textviews.contracts;

/**
 * Gives text sizes scaled to the screen from sizes designed for a reference screen width
 */
public interface TextSizeProviderInterface {
    float getTextSize(float referenceTextSize);
}
