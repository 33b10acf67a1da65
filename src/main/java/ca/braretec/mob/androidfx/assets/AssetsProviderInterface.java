/*
 * Looks up a color value or a typeface for a given asset key.
 */
package ca.braretec.mob.androidfx.assets;

import android.graphics.Typeface;

public interface AssetsProviderInterface {
    int getColor(AssetsIdentifierInterface key);

    Typeface getTypeface(AssetsIdentifierInterface key);
}
