/*
 * Identifies an asset by an integer id used as its lookup key.
 */
package ca.braretec.mob.androidfx.assets;

public interface AssetsIdentifierInterface {
    int getAssetId();
}
