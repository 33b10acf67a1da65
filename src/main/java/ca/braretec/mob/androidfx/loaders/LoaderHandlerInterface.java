/*
 * Loader lifecycle callbacks: create a loader for an id and arguments, then react to finish or
 * reset.
 */
package ca.braretec.mob.androidfx.loaders;

import android.content.Context;
import android.os.Bundle;

public interface LoaderHandlerInterface<T> {
    LoaderInterface<T> onCreateLoader(Context context, int loadingId, Bundle arguments);

    void onLoadFinished(LoaderInterface<T> loader);

    void onLoaderReset(LoaderInterface<T> loader);
}
