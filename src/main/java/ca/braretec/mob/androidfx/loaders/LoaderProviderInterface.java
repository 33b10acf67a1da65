/*
 * Supplies framework LoaderManager callbacks for a context, typed by the loaded result.
 */
package ca.braretec.mob.androidfx.loaders;

import android.app.LoaderManager;
import android.content.Context;

public interface LoaderProviderInterface {
    <T> LoaderManager.LoaderCallbacks<T> createCompatibleLoaderHandler(Context context);
}
