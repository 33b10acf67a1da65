/*
 * Contract for turning a handler builder into LoaderManager callbacks bound to a context and typed
 * by the loaded data class.
 */
package ca.braretec.mob.androidfx.loaders.support;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import ca.braretec.mob.androidfx.loaders.AbstractLoaderHandlerBuilder;

public interface SupportLoaderProviderInterface {
    <T> LoaderManager.LoaderCallbacks<T> createSupportLoaderHandler(final Context context, final AbstractLoaderHandlerBuilder<T> loaderHandlerBuilder, final Class<T> klass);
}
